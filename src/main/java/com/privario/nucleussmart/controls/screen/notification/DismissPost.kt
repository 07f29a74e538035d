/*
 * Runnable posted to the presenter's handler that, once on that thread, applies
 * DismissPostViewAction if a view is attached.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter

internal class DismissPost(private val presenter: Presenter) : Runnable {
    override fun run() {
        presenter.ifViewAttached(DismissPostViewAction())
    }
}
