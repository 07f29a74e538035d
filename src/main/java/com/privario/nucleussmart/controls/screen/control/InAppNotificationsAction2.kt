/*
 * Shows in-app notifications on the view along with the connectors' laterality, which is read only
 * when the action runs.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.InAppNotifications
import com.privario.sabretooth.connection.SpapiConnectors
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class InAppNotificationsAction<V : MvpView>(
    private val connectors: SpapiConnectors,
    private val notifications: InAppNotifications
) : MvpBasePresenter.ViewAction<V> {
    /**
     * Laterality must hold a value at run time; if it is null, the !! throws before the view is
     * called.
     */
    override fun run(view: V) {
        (view as RootControl.View).onShowInAppNotifications(connectors.laterality.value!!, notifications)
    }
}
