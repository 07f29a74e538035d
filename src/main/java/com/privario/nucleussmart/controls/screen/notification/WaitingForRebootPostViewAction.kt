/*
 * Mosby view action holding one Locus: it casts the view to WfuNotificationModal.View and passes
 * that Locus to onWaitingForReboot; a view of another type makes the cast throw.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.View
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootPostViewAction<V : MvpView>(private val locus: Locus) :
    ViewAction<V> {
    override fun run(view: V) {
        view as View
        view.onWaitingForReboot(locus)
    }
}
