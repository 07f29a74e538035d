/*
 * Delivers onConsentRequired(hasReleaseNotes) to the presenter's attached view. On the handler's
 * looper thread it runs immediately; from any other thread it posts a runnable.
 */
package com.privario.nucleussmart.controls.screen.notification

internal class ConsentRequiredDispatch(private val presenter: WfuNotificationModal.Presenter, private val hasReleaseNotes: Boolean) : () -> Unit {
    override fun invoke() {
        // Apply directly on the handler's thread, otherwise post to it
        if (Thread.currentThread() === presenter.handler.looper.thread) {
            presenter.ifViewAttached(ConsentRequiredViewAction(hasReleaseNotes))
        } else {
            // The flag is captured here, so the posted call uses the value given at dispatch time.
            presenter.handler.post(ConsentRequiredRunnable(presenter, hasReleaseNotes))
        }
    }
}
