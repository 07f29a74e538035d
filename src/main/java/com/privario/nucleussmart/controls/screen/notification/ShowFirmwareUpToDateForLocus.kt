/*
 * Reports the captured locus as up to date to the attached view on the handler's looper thread;
 * off that thread the call is posted, and attachment is checked only when the posted block runs.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus

class ShowFirmwareUpToDateForLocus(
    private val presenter: WfuNotificationModal.Presenter,
    private val locus: Locus
) : () -> Unit {

    override fun invoke() {
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { it.onFirmwareUpToDate(locus) }

        } else {
            presenter.handler.post {
                presenter.ifViewAttached { it.onFirmwareUpToDate(locus) }
            }
        }
    }
}
