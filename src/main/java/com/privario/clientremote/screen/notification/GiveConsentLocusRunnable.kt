/*
 * Shows the Give Consent notification for one locus, taken from a NotificationResult, by running
 * on the presenter's view only while one is attached.
 */
package com.privario.clientremote.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

/**
 * Runnable used to display a "Give Consent" notification.
 */
internal class GiveConsentLocusRunnable(private val presenter: FirmwareUpdate.Presenter,
                                        private val result: FirmwareUpdate.NotificationResult
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(object : ViewAction<FirmwareUpdate.View> {
            override fun run(view: FirmwareUpdate.View) {
                // The cast throws ClassCastException unless the result is a ToLocus, so callers
                // must pass only that case.
                view.onGiveConsent((result as FirmwareUpdate.NotificationResult.ToLocus).locus)
            }
        })
    }

}
