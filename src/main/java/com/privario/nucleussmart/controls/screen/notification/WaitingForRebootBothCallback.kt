package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter

/**
 * Shows the waiting-for-reboot state for both sides on the view, on the presenter's handler thread.
 */
internal class WaitingForRebootBothCallback(
    private val presenter: Presenter
) : (() -> Unit) {
    override fun invoke() {
        // Compares against the looper's thread so calls already on it act at once instead of
        // waiting a queue turn.
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(WaitingForRebootBothViewAction())
        } else {
            // Posting defers the view call, so the view may detach before it runs; ifViewAttached
            // then skips it.
            presenter.handler.post(WaitingForRebootBothPost(presenter))
        }
    }
}
