/*
 * Mosby view action holding one alarm; it casts its view to RootControl.View and gives the whole
 * alarm to onDismissNotification.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class DismissNotificationViewAction<V : MvpView>(
        private val notification: AcknowledgeableAlarm
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onDismissNotification(notification)
    }
}
