/*
 * Tells the attached view that the firmware is up to date, on the handler's looper thread: inline
 * if already on it, else through a posted block.
 */
package com.privario.nucleussmart.controls.screen.notification

class ShowFirmwareUpToDate(
    private val presenter: WfuNotificationModal.Presenter
) : () -> Unit {

    override fun invoke() {
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { it.onFirmwareUpToDate() }

        } else {
            presenter.handler.post {
                presenter.ifViewAttached { it.onFirmwareUpToDate() }
            }
        }
    }
}
