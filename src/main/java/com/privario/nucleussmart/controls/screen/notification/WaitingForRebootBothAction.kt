/*
 * Mosby view action that calls onWaitingForRebootBoth; the view it is given must be a
 * WfuNotificationModal.View, or the cast throws ClassCastException.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class WaitingForRebootBothAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onWaitingForRebootBoth()
    }
}
