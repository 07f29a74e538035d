/*
 * Tells the presenter's attached view to dismiss, on the handler's looper thread: directly when
 * already there, otherwise by posting.
 */
package com.privario.nucleussmart.controls.screen.notification

class ShowDismiss(
    private val presenter: WfuNotificationModal.Presenter
) : () -> Unit {

    override fun invoke() {
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { it.onDismiss() }

        } else {
            presenter.handler.post {
                presenter.ifViewAttached { it.onDismiss() }
            }
        }
    }
}
