/*
 * Asks the attached view to show the waiting-for-reboot state, calling it at once on the handler's
 * looper thread and posting it there from any other thread.
 */
package com.privario.nucleussmart.controls.screen.notification

class ShowWaitingForReboot(
    private val presenter: WfuNotificationModal.Presenter
) : () -> Unit {

    override fun invoke() {
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { it.onWaitingForReboot() }

        } else {
            presenter.handler.post {
                presenter.ifViewAttached { it.onWaitingForReboot() }
            }
        }
    }
}
