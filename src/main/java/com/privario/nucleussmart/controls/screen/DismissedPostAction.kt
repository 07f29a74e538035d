/*
 * Runnable that, when a view is attached, casts it to the notification modal and signals
 * dismissal.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen

class DismissedPostAction(private val presenter: Screen.Presenter) : Runnable {

    override fun run() = presenter.ifViewAttached { (it as WfuNotificationModal.View).onDismiss() }
}
