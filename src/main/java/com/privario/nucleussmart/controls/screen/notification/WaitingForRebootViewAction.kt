/*
 * Mosby view action applied by WaitingForRebootCallback when the caller is already on the
 * handler's thread. It casts the view to WfuNotificationModal.View and calls onWaitingForReboot
 * with the stored Locus.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.View
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootViewAction<V : MvpView>(private val locus: Locus) : ViewAction<V> {
    override fun run(view: V) {
        view as View
        view.onWaitingForReboot(locus)
    }
}
