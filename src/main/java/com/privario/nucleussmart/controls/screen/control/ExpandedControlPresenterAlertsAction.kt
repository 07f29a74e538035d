/*
 * A Mosby view action that hands the view a fixed alarm list and laterality, both captured at
 * construction, through onShowAlerts.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ExpandedControlPresenterAlertsAction<V : MvpView>(
    private val alarms: List<AlarmItem>,
    private val laterality: Laterality
) : MvpBasePresenter.ViewAction<V> {
    /**
     * The cast throws ClassCastException if the view given is not an ExpandedControl.View.
     */
    override fun run(view: V) {
        (view as ExpandedControl.View).onShowAlerts(alarms, laterality)
    }
}
