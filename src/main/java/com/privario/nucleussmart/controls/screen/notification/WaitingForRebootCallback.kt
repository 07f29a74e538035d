package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter
import com.privario.sabretooth.model.Locus

/**
 * Shows the waiting-for-reboot state of the given side on the view, on the presenter's handler thread.
 */
internal class WaitingForRebootCallback(
    private val presenter: Presenter,
    private val locus: Locus
) : (() -> Unit) {
    override fun invoke() {
        // On the handler thread the view is updated at once; from any other thread the work is
        // posted.
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(WaitingForRebootViewAction(locus))
        } else {
            presenter.handler.post(WaitingForRebootPost(presenter, locus))
        }
    }
}
