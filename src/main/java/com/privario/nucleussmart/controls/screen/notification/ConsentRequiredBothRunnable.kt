/*
 * Runnable posted to the presenter's handler. When run, it forwards onConsentRequiredBoth only if
 * a view is attached at that moment.
 */
package com.privario.nucleussmart.controls.screen.notification

internal class ConsentRequiredBothRunnable(private val presenter: WfuNotificationModal.Presenter, private val hasReleaseNotes: Boolean) : Runnable {
    override fun run() {
        presenter.ifViewAttached(ConsentRequiredBothPostedViewAction(hasReleaseNotes))
    }
}
