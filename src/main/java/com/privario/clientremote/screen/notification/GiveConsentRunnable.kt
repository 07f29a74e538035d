/*
 * Wraps the plain Give Consent call as a Runnable so it can be scheduled, reaching the view only
 * through the presenter.
 */
package com.privario.clientremote.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

/**
 * Runnable used to display a "Give Consent" notification.
 */
internal class GiveConsentRunnable(private val presenter: FirmwareUpdate.Presenter) : Runnable {

    override fun run() {
        // Mosby skips the action when no view is attached, so a late run does nothing.
        presenter.ifViewAttached(object : ViewAction<FirmwareUpdate.View> {
            override fun run(view: FirmwareUpdate.View) {
                view.onGiveConsent()
            }
        })
    }

}
