package com.privario.clientremote.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

/**
 * View action used to display a "Give Consent" notification.
 */
internal class GiveConsentLocusViewAction<V : FirmwareUpdate.View>(private val result: FirmwareUpdate.NotificationResult) : ViewAction<V> {

    override fun run(view: V) {
        // Only a ToLocus result is valid here; any other NotificationResult throws
        // ClassCastException when the action runs, not when it is built.
        view.onGiveConsent((result as FirmwareUpdate.NotificationResult.ToLocus).locus)
    }

}
