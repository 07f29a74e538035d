/*
 * Mosby view action that casts the view to WfuNotificationModal.View and calls
 * onWaitingForRebootBoth; a view of another type makes the cast throw.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.View
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootBothPostViewAction<V : MvpView> : ViewAction<V> {
    override fun run(view: V) {
        view as View

        view.onWaitingForRebootBoth()
    }
}
