package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable that dismisses the view attached to [presenter].
 */
class RemindMeLaterDismissPost(private val presenter: Screen.Presenter<WfuNotificationModal.View>)
    : Runnable {
    override fun run() {
        // Does nothing if no view is attached when this runs.
        presenter.ifViewAttached { view -> view.onDismiss() }
    }
}
