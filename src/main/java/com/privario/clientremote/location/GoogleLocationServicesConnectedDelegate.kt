/*
 * Reports Google Play Services availability as the location services status and turns a problem
 * state into a blocking dialog. Nothing is cached: the status, the resolution intent and the
 * dialog each query GoogleApiAvailability afresh. setUpDialog sets each dialog's message and
 * button, and the caller's listener gets the dialog when that button is pressed.
 */
package com.privario.clientremote.location

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface

import com.privario.clientremote.R
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import com.privario.sabretooth.service.base.location.LocationServicesStatus.DISABLED
import com.privario.sabretooth.service.base.location.LocationServicesStatus.INVALID
import com.privario.sabretooth.service.base.location.LocationServicesStatus.MISSING
import com.privario.sabretooth.service.base.location.LocationServicesStatus.UPDATE_REQUIRED
import com.privario.sabretooth.service.base.location.LocationServicesStatus.UPDATING
import com.privario.sabretooth.service.google.location.getPlayServicesStatus
import com.privario.sabretooth.service.google.location.statusCode
import com.google.android.gms.common.GoogleApiAvailability

/**
 * This class controls how the Location services status is presented to the user and what actions of them.
 */
class GoogleLocationServicesConnectedDelegate(private val context: Context) : LocationServicesConnectedDelegate {

    /**
     * Looked up through getInstance() on every access, so the object keeps no reference of its
     * own.
     */
    private val googleApiAvailability: GoogleApiAvailability
        get() = GoogleApiAvailability.getInstance()

    private fun setUpDialog(builder: AlertDialog.Builder,
                            onClickListener: (DialogInterface) -> Unit,
                            message: Int,
                            positiveButton: Int) {
        builder.setMessage(message)
        // The button index is dropped, so the listener only receives the dialog and must dismiss
        // or act on it itself.
        builder.setPositiveButton(positiveButton) { dialog, _ -> onClickListener(dialog) }
    }

    override val locationServicesStatus: LocationServicesStatus
        get() = googleApiAvailability.getPlayServicesStatus(context)!!

    /**
     * Reads the status again, takes its statusCode and asks for a resolution intent tagged with
     * PLAY_SERVICES_RESOLUTION_REQUEST_CODE so that an activity result can be matched by that
     * code. The intent may be null.
     */
    override val locationServicesErrorResolution: PendingIntent?
        get() = googleApiAvailability.getErrorResolutionPendingIntent(context,
                locationServicesStatus.statusCode!!, PLAY_SERVICES_RESOLUTION_REQUEST_CODE)

    /**
     * Shows a non-cancelable dialog describing the current Play Services problem; does nothing for other statuses.
     */
    override fun showLocationServicesErrorResolutionDialog(activity: Activity, onClickListener: (DialogInterface) -> Unit) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.play_services_title)
        when (locationServicesStatus) {
            // MISSING, UPDATING and INVALID get an OK button, DISABLED gets an enable button and
            // UPDATE_REQUIRED gets an update button.
            MISSING -> setUpDialog(builder, onClickListener, R.string.play_services_missing, R.string.play_services_ok)
            UPDATING -> setUpDialog(builder, onClickListener, R.string.play_services_updating, R.string.play_services_ok)
            DISABLED -> setUpDialog(builder, onClickListener, R.string.play_services_disabled, R.string.play_services_enable)
            UPDATE_REQUIRED -> setUpDialog(builder, onClickListener, R.string.play_services_update_required, R.string.play_services_update)
            INVALID -> setUpDialog(builder, onClickListener, R.string.play_services_invalid, R.string.play_services_ok)
            else -> return
        }
        // With cancelling off, back presses and outside touches do not close the dialog, so the
        // user leaves it through the button and onClickListener.
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    companion object {

        const val PLAY_SERVICES_RESOLUTION_REQUEST_CODE = 5151
    }
}
