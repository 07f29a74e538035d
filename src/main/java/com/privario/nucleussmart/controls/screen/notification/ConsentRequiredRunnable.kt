/*
 * Runnable posted to the presenter's handler. When run, it forwards
 * onConsentRequired(hasReleaseNotes) only if a view is attached.
 */
package com.privario.nucleussmart.controls.screen.notification

internal class ConsentRequiredRunnable(private val presenter: WfuNotificationModal.Presenter, private val hasReleaseNotes: Boolean) : Runnable {
    override fun run() {
        presenter.ifViewAttached(ConsentRequiredPostedViewAction(hasReleaseNotes))
    }
}
