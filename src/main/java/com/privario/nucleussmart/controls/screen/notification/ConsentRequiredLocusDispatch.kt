/*
 * Delivers the locus-specific onConsentRequired to the attached view. It calls the view directly
 * on the handler's looper thread, or posts a runnable carrying the same Locus and flag from other
 * threads.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus

internal class ConsentRequiredLocusDispatch(private val presenter: WfuNotificationModal.Presenter, private val locus: Locus, private val hasReleaseNotes: Boolean) : () -> Unit {
    override fun invoke() {
        // Apply directly on the handler's thread, otherwise post to it
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(ConsentRequiredLocusViewAction(locus, hasReleaseNotes))
        } else {
            // The Locus reference and flag are captured now, so the later call receives exactly
            // what this dispatch was built with.
            presenter.handler.post(ConsentRequiredLocusRunnable(presenter, locus, hasReleaseNotes))
        }
    }
}
