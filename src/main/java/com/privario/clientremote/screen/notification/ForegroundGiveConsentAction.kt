/*
 * Wraps a call to onForegroundGiveConsent in a ViewAction; run casts the view to
 * FirmwareUpdate.View, so another view type throws.
 */
package com.privario.clientremote.screen.notification

import com.privario.clientremote.screen.notification.FirmwareUpdate.View
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

internal class ForegroundGiveConsentAction<V> : ViewAction<V> {

    override fun run(view: V) {
        (view as View).onForegroundGiveConsent()
    }

}
