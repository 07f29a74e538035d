/*
 * Runnable that keeps a presenter and an alarm, and on each run hands a new nested dismiss view
 * action for that alarm to ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.privario.sabretooth.screen.Screen

class DismissNotificationTask(
        private val presenter: Screen.Presenter<RootControl.View>,
        private val notification: AcknowledgeableAlarm
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(DismissNotificationNestedViewAction(notification))
    }
}
