/*
 * Mosby view action holding one alarm; when run, it casts the view to RootControl.View and passes
 * only the alarm's id to onExpandNotification.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ExpandNotificationNestedViewAction<V : MvpView>(
        private val notification: AcknowledgeableAlarm
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onExpandNotification(notification.id)
    }
}
