/*
 * Runnable that passes a new ShowLearnMoreViewAction2 to the presenter's ifViewAttached each time
 * it runs.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.screen.Screen

class ShowLearnMoreRunnable(
    private val presenter: Screen.Presenter<WfuNotificationModal.View>,
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ShowLearnMoreViewAction2())
    }
}
