/*
 * Does the same as the plain request fragment but with the settings screen, and it also reports
 * each start to the view model. The flow runs from the arguments to the factory set in onCreate,
 * then to the observed dialog state, which launches the system request. Results return through a
 * receiver built with isSettingsScreenIncluded set, and onStart calls onViewAppearing every time
 * the fragment becomes visible again.
 */
package com.privario.remoteassist.chat.ui.fragment.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionState
import com.privario.remoteassist.chat.ui.compose.screen.permissionSettingsScreen
import com.privario.remoteassist.chat.utils.osPermission
import com.privario.remoteassist.chat.viewmodel.SettingsPermissionViewModel
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.sabretoothViewModels

/**
 * Fragment that behaves like [PermissionRequestFragment] but also has capability to redirect the user to the
 * app settings.
 */
internal class PermissionSettingRequestFragment : BaseFragment() {

    private val viewModel: SettingsPermissionViewModel by sabretoothViewModels()
    /**
     * Unlike the plain request fragment, the receiver here is built with isSettingsScreenIncluded
     * set to true.
     */
    private val permissionResponseReceiver =
        PermissionResponseReceiver(this, isSettingsScreenIncluded = true) {
            viewModel.processPermissionResponse(permission, shouldShowRequestPermissionRationale(permission.osPermission))
        }

    /**
     * Must be registered before creation, so it stays a field initializer. The granted flag is
     * ignored and the receiver callback drives the view model.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { permissionResponseReceiver.onPermissionResponseReceived() }

    /**
     * Fails with an exception when the argument is absent or not a valid Permission name.
     */
    val permission
        get() = Permission.valueOf(requireArguments().getString(ARG_PERMISSION)!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any view model access, which first happens in onCreateView.
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the REQUESTED state launches the system dialog, and every other state is ignored
        // here.
        viewModel.permissionDialogState.observe(viewLifecycleOwner) {
            if (it == PermissionState.REQUESTED) {
                permissionLauncher.launch(permission.osPermission)
            }
        }
        // This continue action passes the permission to the view model, while the plain request
        // fragment's does not.
        return permissionSettingsScreen(
            permission,
            { viewModel.onNavigateBack() },
            { viewModel.continuePressed(permission) }
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from another screen, so the view model can
        // re-check the permission each time the fragment becomes visible.
        viewModel.onViewAppearing(permission)
    }

    companion object {

        /** [Permission] used for the view. */
        private const val ARG_PERMISSION = "PERMISSION"

        /**
         * Create a new instance of the fragment with a requested [permission]
         */
        fun newInstance(permission: Permission): PermissionSettingRequestFragment =
            PermissionSettingRequestFragment().apply {
                // The enum name stored here is what the permission getter reads back.
                arguments = Bundle(1).apply {
                    putString(ARG_PERMISSION, permission.name)
                }
            }
    }
}
