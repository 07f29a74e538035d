/*
 * Runnable for the presenter's handler that, once run on its thread, applies
 * WaitingForRebootBothPostViewAction to any attached view.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter

internal class WaitingForRebootBothPost(private val presenter: Presenter) : Runnable {
    override fun run() {
        presenter.ifViewAttached(WaitingForRebootBothPostViewAction())
    }
}
