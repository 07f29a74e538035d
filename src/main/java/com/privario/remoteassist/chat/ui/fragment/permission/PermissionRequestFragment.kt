/*
 * Shows the explanation screen for one permission and asks the OS for it when the view model says
 * to. The permission arrives as an argument from newInstance, and onCreate wires the view model
 * factory. The view then observes the dialog state: REQUESTED triggers the system dialog. Its
 * result goes through the response receiver back into the view model together with the rationale
 * flag.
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
import com.privario.remoteassist.chat.ui.compose.screen.permissionScreen
import com.privario.remoteassist.chat.utils.osPermission
import com.privario.remoteassist.chat.viewmodel.RequestPermissionViewModel
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.sabretoothViewModels

/**
 * Fragment that requests a given permission and shows the appropriate UI.
 */
internal class PermissionRequestFragment : BaseFragment() {

    private val viewModel: RequestPermissionViewModel by sabretoothViewModels()
    /**
     * The callback reads permission and the rationale flag only when it runs, after a result comes
     * back, so it always uses the current arguments and Activity state.
     */
    private val permissionResponseReceiver =
        PermissionResponseReceiver(this) {
            viewModel.processPermissionResponse(permission, shouldShowRequestPermissionRationale(permission.osPermission))
        }

    /**
     * Registered in a field initializer because the Activity Result API needs launchers registered
     * before the fragment is created. The granted boolean is ignored, and the view model works
     * from the receiver callback instead.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { permissionResponseReceiver.onPermissionResponseReceived() }

    /**
     * Throws if the argument is missing or holds a name that is not a Permission constant, so
     * instances must come from newInstance.
     */
    val permission
        get() = Permission.valueOf(requireArguments().getString(ARG_PERMISSION)!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is first read in onCreateView, after this factory is assigned.
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tied to viewLifecycleOwner, so each recreated view adds one new observer and the old one
        // is dropped with its view.
        viewModel.permissionDialogState.observe(viewLifecycleOwner) {
            if (it == PermissionState.REQUESTED) {
                permissionLauncher.launch(permission.osPermission)
            }
        }
        // The screen's back and continue actions only notify the view model. Any request then
        // comes back through permissionDialogState.
        return permissionScreen(permission, { viewModel.onNavigateBack() }, { viewModel.continuePressed() })
    }

    companion object {

        /** [Permission] used for the view. */
        private const val ARG_PERMISSION = "PERMISSION"

        /**
         * Create a new instance of the fragment with a requested [permission]
         */
        fun newInstance(permission: Permission): PermissionRequestFragment =
            PermissionRequestFragment().apply {
                // The enum name is stored so the permission getter can rebuild it with valueOf.
                arguments = Bundle(1).apply {
                    putString(ARG_PERMISSION, permission.name)
                }
            }
    }
}
