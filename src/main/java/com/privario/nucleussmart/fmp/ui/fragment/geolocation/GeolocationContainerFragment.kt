/*
 * Acts as the container screen for geolocation: it swaps in one child screen at a time
 * (geolocation, permission, location settings, no saved location), each keyed by a tag. It
 * forwards child events and foreground changes to the presenter. It also bridges the system
 * permission dialog and the location-settings resolution back to the presenter. Both results are
 * first stored in nullable fields, then delivered and cleared in onResume, so each result reaches
 * the presenter once.
 */
package com.privario.nucleussmart.fmp.ui.fragment.geolocation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.privario.common.util.SLog
import com.privario.nucleussmart.fmp.screen.GeolocationContainer
import com.privario.nucleussmart.fmp.ui.fragment.BaseContainerFragment
import com.privario.nucleussmart.fmp.util.component
import com.privario.sabretooth.service.base.location.LocationSettingsRequireResolution
import com.privario.sabretooth.service.base.location.isFineLocationPermissionGranted

class GeolocationContainerFragment :
    BaseContainerFragment<GeolocationContainer.View, GeolocationContainer.Presenter>(),
    GeolocationContainer.View,
    LocationPermissionFragment.EventListener,
    LocationServicesFragment.EventListener,
    NoSavedLocationFragment.EventListener {

    companion object {

        /**
         * Request codes tell the permission callback apart from the settings-resolution callback,
         * so the two values must stay distinct.
         */
        private const val REQUEST_ACCESS_LOCATION = 1001
        private const val REQUEST_ENABLE_LOCATION = 2001

        /**
         * Each tag is passed to showFragment together with a factory block for that child screen.
         */
        private const val TAG_GEOLOCATION = "GEOLOCATION"
        private const val TAG_LOCATION_PERMISSIONS = "LOCATION_PERMISSIONS"
        private const val TAG_LOCATION_SETTINGS = "LOCATION_SETTINGS"
        private const val TAG_NO_SAVED_LOCATION = "NO_SAVED_LOCATION"

        fun newInstance(): GeolocationContainerFragment {
            return GeolocationContainerFragment()
        }
    }

    override fun createPresenter() = component.geolocationContainerPresenter()

    override fun onEnableLocationServicesClick() {
        presenter.processEnableLocationServicesRequested()
    }

    /**
     * Coming to the foreground restarts the presenter with the fine-location permission state read
     * fresh from the activity, which picks up changes made elsewhere. Going to the background
     * stops it.
     */
    override fun onForegroundChanged(isForeground: Boolean) {
        if (isForeground) {
            presenter.start(requireActivity().isFineLocationPermissionGranted)
        } else {
            presenter.stop()
        }
    }

    override fun onProcessorLocationBecameAvailable() {
        presenter.processProcessorLocationBecameAvailable()
    }

    /**
     * The user's answer returns through onActivityResult with REQUEST_ENABLE_LOCATION.
     */
    override fun onRequestEnableLocationServices(status: LocationSettingsRequireResolution) {
        // the user should be prompted OS wide to enable location services
        status.startResolutionForResult(this, REQUEST_ENABLE_LOCATION)
    }

    /**
     * Only ACCESS_FINE_LOCATION is requested, and the answer arrives in
     * onRequestPermissionsResult.
     */
    override fun onRequestLocationPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_ACCESS_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when(requestCode) {
            REQUEST_ACCESS_LOCATION -> {
                // An empty grantResults array makes firstOrNull return null, which is recorded as
                // false and so treated as denied. The first entry is enough because only one
                // permission was requested.
                locationPermissionRequestResult = grantResults.firstOrNull() == PERMISSION_GRANTED
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ENABLE_LOCATION -> {
                // Any resultCode other than RESULT_OK, for example a cancel, is stored as false.
                enableLocationServicesResult = (resultCode == Activity.RESULT_OK)
            }
        }
    }

    override fun onShowEnableLocationServicesView() {
        showFragment(TAG_LOCATION_SETTINGS) { LocationServicesFragment.newInstance() }
    }

    override fun onShowGeolocationView() {
        showFragment(TAG_GEOLOCATION) { GeolocationFragment.newInstance() }
    }

    override fun onShowGrantLocationPermissionsView() {
        showFragment(TAG_LOCATION_PERMISSIONS) { LocationPermissionFragment.newInstance() }
    }

    override fun onShowLocationPermissionRequest() {
        presenter.processLocationPermissionsRequested()
    }

    override fun onShowNoSavedLocationView() {
        showFragment(TAG_NO_SAVED_LOCATION) { NoSavedLocationFragment.newInstance() }
    }

    /**
     * Both error kinds are only logged; nothing is shown to the user.
     */
    override fun showError(e: GeolocationContainer.Error) {
        when (e) {
            is GeolocationContainer.Error.LocationSettingsError -> {
                SLog.e("location settings error", e)
            }
            is GeolocationContainer.Error.UnknownError -> {
                SLog.e("unknown error", e)
            }
        }
    }

    /**
     * A null value means no result is pending. A non-null value holds a result that has not yet
     * been passed to the presenter.
     */
    private var enableLocationServicesResult: Boolean? = null
    private var locationPermissionRequestResult: Boolean? = null
    /**
     * Permission results are handled before the location-settings result.
     */
    override fun onResume() {
        super.onResume()
        locationPermissionRequestResult?.let { permissionGranted ->
            if (permissionGranted) {
                presenter.processLocationPermissionsGranted()
            } else {
                presenter.processLocationPermissionsDenied()
            }
            // Clearing the field stops later resumes from reporting the same result again.
            locationPermissionRequestResult = null
        }
        enableLocationServicesResult?.let { result ->
            if (!result) {
                presenter.processEnableLocationServicesDenied()
            }
            enableLocationServicesResult = null
        }
    }

}
