/*
 * Runnable posted to the handler. When run, it dismisses the view only if one is attached.
 */
package com.privario.nucleussmart.controls.screen.notification

internal class DismissRunnable(private val presenter: WfuNotificationModal.Presenter) : Runnable {
    override fun run() {
        presenter.ifViewAttached(DismissPostedViewAction())
    }
}
