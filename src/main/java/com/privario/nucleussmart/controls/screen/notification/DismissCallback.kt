/*
 * Runs the dismiss on the presenter's view. When called on the handler looper's thread it applies
 * DismissViewAction at once; from any other thread it posts DismissPost, so the view is reached
 * only on that thread.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter

/**
 * Dismisses the view, on the presenter's handler thread.
 */
internal class DismissCallback(
    private val presenter: Presenter
) : (() -> Unit) {
    override fun invoke() {
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(DismissViewAction())
        } else {
            presenter.handler.post(DismissPost(presenter))
        }
    }
}
