package com.privario.clientremote.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

/**
 * View action used to display a "Give Consent" notification.
 */
internal class GiveConsentBothViewAction<V : FirmwareUpdate.View> : ViewAction<V> {

    override fun run(view: V) {
        // The caller supplies the view, so this does no attach check of its own.
        view.onGiveConsentBoth()
    }

}
