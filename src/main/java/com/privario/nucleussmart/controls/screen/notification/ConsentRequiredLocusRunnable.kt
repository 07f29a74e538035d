/*
 * Runnable posted to the presenter's handler. When run, it passes the captured Locus and flag to
 * the view, but only if a view is still attached.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus

internal class ConsentRequiredLocusRunnable(private val presenter: WfuNotificationModal.Presenter, private val locus: Locus, private val hasReleaseNotes: Boolean) : Runnable {
    override fun run() {
        presenter.ifViewAttached(ConsentRequiredLocusPostedViewAction(locus, hasReleaseNotes))
    }
}
