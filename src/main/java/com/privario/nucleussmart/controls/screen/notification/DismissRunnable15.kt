/*
 * Runnable that hands a new DismissViewAction15 to the presenter's ifViewAttached each time it
 * runs.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.screen.Screen

class DismissRunnable15(
    private val presenter: Screen.Presenter<WfuNotificationModal.View>,
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(DismissViewAction15())
    }
}
