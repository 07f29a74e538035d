/*
 * Acts as a dialog explaining why location permission is needed, with one button whose visibility
 * and label the presenter sets. A button click goes to the presenter, which calls back either to
 * open the app settings or to ask the parent to request the permission. On every resume the dialog
 * closes itself if fine location is already granted; otherwise it asks the presenter to refresh
 * the view. The parent fragment must implement EventListener.
 */
package com.privario.nucleussmart.fmp.ui.fragment.geolocation

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentFindMyProcessorSettingsBinding
import com.privario.nucleussmart.fmp.screen.LocationPermission
import com.privario.nucleussmart.fmp.util.component
import com.privario.sabretooth.service.base.location.isFineLocationPermissionGranted
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

class LocationPermissionFragment :
    BaseMvpDialogFragment<LocationPermission.View, LocationPermission.Presenter>(),
    LocationPermission.View {

    /**
     * Read through bindingWrapper on each access rather than stored in a field.
     */
    private val binding: FragmentFindMyProcessorSettingsBinding
        get() = bindingWrapper.requireBinding()

    companion object {

        fun newInstance(): LocationPermissionFragment {
            return LocationPermissionFragment()
        }
    }

    override fun createPresenter() = component.locationPermissionPresenter()

    override fun disableAccessLocationPermission() {
        binding.btnGoToSettings.isVisible = false
    }

    /**
     * The same button is reused for both actions: here its label points to the app settings, while
     * enableShowLocationPermissionRequest labels it for the runtime request.
     */
    override fun enableShowApplicationPermissionsSettings() {
        binding.btnGoToSettings.apply {
            isVisible = true
            setText(R.string.find_my_processor_go_to_settings)
        }
    }

    override fun enableShowLocationPermissionRequest() {
        binding.btnGoToSettings.apply {
            isVisible = true
            setText(R.string.find_my_processor_grant_location_access)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checking on resume also covers a return from the system settings screen after the
        // permission was granted there.
        if (requireContext().isFineLocationPermissionGranted) {
            dismiss()
        } else {
            presenter.updateView()
        }
    }

    override fun onShowApplicationPermissionsSettings() {
        // The intent comes from the presenter's permissionRequestResolver.
        startSafeIntent(presenter.permissionRequestResolver.settingsIntent) {}
    }

    /**
     * The cast throws if the parent is missing or does not implement EventListener;
     * GeolocationContainerFragment implements it.
     */
    override fun onShowLocationPermissionRequest() {
        (parentFragment as EventListener).onShowLocationPermissionRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textRationale.setText(R.string.find_my_processor_enable_location_permission)
        // The click handler itself takes no decision; the presenter chooses what follows.
        binding.btnGoToSettings.setOnClickListener {
            presenter.processAccessLocationPermissionRequested()
        }
    }

    override fun showError(e: LocationPermission.Error) {
        // Delegates explicitly to the LocationPermission.View default, bypassing any showError
        // from the base class.
        super<LocationPermission.View>.showError(e)
    }

    override val bindingWrapper = ViewBindingWrapper<FragmentFindMyProcessorSettingsBinding>(
        bindingFactory = FragmentFindMyProcessorSettingsBinding::inflate
    )

    /**
     * Implemented by the parent fragment so the permission request runs there, where
     * onRequestPermissionsResult is handled.
     */
    interface EventListener {
        fun onShowLocationPermissionRequest()
    }
}
