package com.privario.clientremote.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

/**
 * View action used to clear the Give Consent notification.
 */
internal class ClearGiveConsentViewAction<V : FirmwareUpdate.View> : ViewAction<V> {

    override fun run(view: V) {
        // Calls the view directly, so the caller must already hold an attached view.
        view.onClearGiveConsent()
    }

}
