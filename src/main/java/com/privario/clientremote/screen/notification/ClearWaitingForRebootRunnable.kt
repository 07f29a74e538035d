/*
 * Wraps the clear-Waiting-For-Reboot call as a Runnable so it can be scheduled, reaching the view
 * only through the presenter.
 */
package com.privario.clientremote.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

/**
 * Runnable used to clear a "Waiting For Reboot" notification.
 */
internal class ClearWaitingForRebootRunnable(private val presenter: FirmwareUpdate.Presenter) : Runnable {

    override fun run() {
        // Mosby skips the action when no view is attached, so a late run does nothing.
        presenter.ifViewAttached(object : ViewAction<FirmwareUpdate.View> {
            override fun run(view: FirmwareUpdate.View) {
                view.onClearWaitingForReboot()
            }
        })
    }

}
