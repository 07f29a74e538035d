/*
 * A Runnable that gives the presenter, through ifViewAttached, a ViewAction that casts the view to
 * FirmwareUpdate.View and calls onForegroundGiveConsent.
 */
package com.privario.clientremote.screen.notification

import com.privario.clientremote.screen.notification.FirmwareUpdate.View
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

internal class ForegroundGiveConsentRunnable<V : Screen.View>(
        private val presenter: Screen.Presenter<V>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ViewAction {
            (it as View).onForegroundGiveConsent()
        })
    }

}
