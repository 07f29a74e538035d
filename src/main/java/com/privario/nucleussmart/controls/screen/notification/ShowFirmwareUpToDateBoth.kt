/*
 * Calls onFirmwareUpToDateBoth on the attached view from the handler's looper thread; from any
 * other thread the call is posted, so it runs after invoke returns.
 */
package com.privario.nucleussmart.controls.screen.notification

class ShowFirmwareUpToDateBoth(
    private val presenter: WfuNotificationModal.Presenter
) : () -> Unit {

    override fun invoke() {
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { it.onFirmwareUpToDateBoth() }

        } else {
            presenter.handler.post {
                presenter.ifViewAttached { it.onFirmwareUpToDateBoth() }
            }
        }
    }
}
