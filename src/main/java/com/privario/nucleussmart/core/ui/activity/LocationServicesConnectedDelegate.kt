package com.privario.nucleussmart.core.ui.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import com.privario.sabretooth.service.base.location.LocationServicesStatus

/**
 * Tells the state of the phone's location services and how the user can resolve a problem with
 * them. The app component provides the implementation.
 */
interface LocationServicesConnectedDelegate {

    val locationServicesStatus: LocationServicesStatus

    /**
     * Intent that resolves the current problem, or null when there is none to send.
     */
    val locationServicesErrorResolution: PendingIntent?

    /**
     * Explains the current problem in a dialog; [onClickListener] runs when the user accepts it.
     */
    fun showLocationServicesErrorResolutionDialog(activity: Activity, onClickListener: (DialogInterface) -> Unit)
}
