/*
 * Runnable for the presenter's handler that keeps the Locus it was built with and, on the
 * handler's thread, applies WaitingForRebootPostViewAction for it.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter
import com.privario.sabretooth.model.Locus

internal class WaitingForRebootPost(
    private val presenter: Presenter,
    private val locus: Locus
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(WaitingForRebootPostViewAction(locus))
    }
}
