package com.privario.nucleussmart.pairing.screen

import android.Manifest
import android.content.Context
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.service.base.location.LocationSettingsOk
import com.privario.sabretooth.service.base.location.LocationSettingsRequireResolution
import com.privario.sabretooth.service.base.location.LocationSettingsUtils
import com.privario.sabretooth.service.base.location.isFineLocationPermissionGranted
import com.privario.sabretooth.util.getBluetoothAdapter
import com.privario.spapi.SpapiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Contract for the Privario Implant Pairing Preparation screen.
 */
object PairingPreparation {

    /**
     *  This is the view of the pairing preparation screen.
     */
    interface View : Screen.View<Error> {

        /**
         * Called to check if currently connected to audio streaming devices.
         */
        fun onCheckDisableStreamingRequired()

        /**
         * Show a message notifying the disable audio streaming is required before continue.
         *
         * @param laterality The laterality of the implants
         */
        fun onShowDisableStreaming(laterality: Laterality)

        /**
         * Show the Bluetooth Settings Screen
         */
        fun onShowBluetoothSettings()

        /**
         * Request user to enable Bluetooth
         */
        fun onRequestBle()

        /**
         * Request user to grant fine location permission
         */
        fun onRequestLocationPermission()

        /**
         * Provide rationale for requesting location permission and handle user choice.
         */
        fun onRationaleLocationPermission()

        /**
         * Request the user to enable location services.
         *
         * @param status the status indicating that location services are required.
         */
        fun onRequestEnableLocationServices(status: LocationSettingsRequireResolution)

        /**
         * Indicate to the user that the app is ready to pair with a device.
         */
        fun onReadyForPairing()

        /** Called when the user is about to be logged out of the app */
        fun onShowLoggingOutProgress()

        /** Called when the user has successfully been logged out of the app */
        fun onLoggedOut()
    }

    /**
     * This is the presenter responsible for managing interactions with the pairing preparation screen.
     */
    class Presenter @Inject constructor(
            private val appContext: Context,
            private val spapiManager: SpapiManager,
            private val locationSettings: LocationSettingsUtils,
            private val daoCleaner: DaoCleaner
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)
            // Streaming is checked first on every attach; the view replies through
            // processDisableStreamingRequired.
            applyView { onCheckDisableStreamingRequired() }
        }

        override fun detachView() {
            // Clearing rather than disposing keeps the composite usable, so later subscriptions
            // still work if the presenter is attached again.
            disposables.clear()
            super.detachView()
        }

        /**
         * Advances the preparation based on the result from
         * [View.onCheckDisableStreamingRequired].
         */
        fun processDisableStreamingRequired(disableRequiredCount: Int) {
            // A count of 0 or less means nothing to disable, so the view is not told anything
            // further. A count of 1 maps to Unilateral; 2 or more maps to Bilateral.
            if (disableRequiredCount > 0) {
                applyView {
                    onShowDisableStreaming(
                            if (disableRequiredCount == 1) Laterality.Unilateral() else Laterality.Bilateral(false)
                    )
                }
            }
        }

        /**
         * Shows the Bluetooth settings so the user can disable audio streaming.
         */
        fun disableAudioStreaming() {
            applyView { onShowBluetoothSettings() }
        }

        /**
         * Advances the screen state based on the response of the user
         * according to [View.onRequestBle].
         */
        fun processBleGranted(granted: Boolean) {
            // A refusal leaves the screen waiting; no retry or error is shown.
            if (granted) {
                checkState()
            }
        }

        /**
         * Advances the screen state based on the response of the user
         * according to [View.onRequestEnableLocationServices].
         */
        fun processLocationEnabled() {
            // Runs the full check again instead of assuming location is now on, since the settings
            // are re-queried anyway.
            checkState()
        }

        /**
         * Requests the location permission after the user accepted the rationale.
         */
        fun processRationaleAccepted() {
            applyView { onRequestLocationPermission() }
        }

        /**
         * Called when the user requests to log out of the app in the pairing preparation screen
         */
        fun logout() {
            applyView { onShowLoggingOutProgress() }
            // Tracked in disposables so detaching the view cancels the logout and no callback
            // reaches a detached view.
            disposables += daoCleaner.logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ applyView { onLoggedOut() } },
                            { e ->
                                SLog.w("Logging out failed", e)
                                // The failure is logged and shown as an error, and onLoggedOut is
                                // not called, so the view should treat the user as still logged
                                // in.
                                applyView { showError(Error.LogoutFailed()) }
                            })
        }

        /**
         * Checks run in a fixed order: Bluetooth presence, Bluetooth enabled, location permission,
         * then location settings. Each step that needs user action stops here, and the matching
         * process* callback calls this again to resume from the top.
         */
        fun checkState() {
            val adapter = appContext.getBluetoothAdapter()
            if (requiresBluetooth() && adapter == null) {
                applyView { showError(Error.BleUnavailable()) }
            } else if (requiresBluetooth() && !adapter!!.isEnabled) {
                applyView { onRequestBle() }
            } else if (requiresFineLocationPermission() &&
                        !appContext.isFineLocationPermissionGranted
            ) {
                // The rationale is always shown before the permission request; the request follows
                // only via processRationaleAccepted.
                applyView { onRationaleLocationPermission() }
            } else if (requiresLocationSettings()) {
                // The check is asynchronous; a failed status query is logged and
                // shows nothing. Any status other than the two handled types also leaves the
                // screen unchanged.
                disposables += locationSettings.getLocationSettingsStatusForBleScan()
                        .doOnSuccess { status ->
                            when (status) {
                                is LocationSettingsRequireResolution -> {
                                    applyView { onRequestEnableLocationServices(status) }
                                }

                                is LocationSettingsOk -> {
                                    applyView { onReadyForPairing() }
                                }

                                else -> {}
                            }
                        }
                        .subscribe({}, { e -> SLog.w("Location settings status query failed", e) })
            } else {
                applyView { onReadyForPairing() }
            }
        }

        private fun requiresFineLocationPermission() =
                Manifest.permission.ACCESS_FINE_LOCATION in
                        spapiManager.requiredPermissions

        /**
         * Bluetooth checks apply only when the SPAPI manager lists BLUETOOTH among its required
         * permissions.
         */
        private fun requiresBluetooth() =
                Manifest.permission.BLUETOOTH in
                        spapiManager.requiredPermissions

        /**
         * This tests the same permission as requiresFineLocationPermission, so the
         * location-settings query runs only after that permission has been granted.
         */
        private fun requiresLocationSettings(): Boolean =
                spapiManager.requiredPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Models the error scenarios of [PairingPreparation] */
    sealed class Error : Screen.Error() {
        class BleUnavailable : Error() // no Bluetooth adapter is available
        class LogoutFailed : Error()
    }
}
