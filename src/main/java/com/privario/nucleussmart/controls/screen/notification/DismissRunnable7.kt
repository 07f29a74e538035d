/*
 * Runnable that hands a new DismissViewAction7 to the presenter's ifViewAttached each time it
 * runs.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.screen.Screen

class DismissRunnable7(
    private val presenter: Screen.Presenter<WfuNotificationModal.View>,
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(DismissViewAction7())
    }
}
