/*
 * Delivers onConsentRequiredBoth to the presenter's attached view. On the handler's looper thread
 * it runs at once; from any other thread it posts a runnable that does the same later.
 */
package com.privario.nucleussmart.controls.screen.notification

internal class ConsentRequiredBothDispatch(private val presenter: WfuNotificationModal.Presenter, private val hasReleaseNotes: Boolean) : () -> Unit {
    override fun invoke() {
        // Apply directly on the handler's thread, otherwise post to it
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(ConsentRequiredBothViewAction(hasReleaseNotes))
        } else {
            // The posted runnable checks again that a view is attached when it finally runs.
            presenter.handler.post(ConsentRequiredBothRunnable(presenter, hasReleaseNotes))
        }
    }
}
