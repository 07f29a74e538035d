package com.privario.sabretooth.service.base.location

import androidx.fragment.app.Fragment

/**
 * Indicates that the location settings must be resolved by the user prior to attempting to grant
 * the device permissions. [startResolutionForResult] runs the resolution action.
 */
class LocationSettingsRequireResolution(
    private val resolutionAction: (Fragment, Int) -> Unit
) : LocationSettingsStatus() {

    /**
     * Passes both arguments unchanged to the action given at construction; the request code lets
     * the fragment match the result.
     */
    fun startResolutionForResult(fragment: Fragment, requestCode: Int) {
        resolutionAction(fragment, requestCode)
    }
}
