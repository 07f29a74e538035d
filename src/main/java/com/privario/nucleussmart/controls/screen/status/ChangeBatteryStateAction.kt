/*
 * Holds a battery level state for one locus and, when run against the status view, passes it to
 * changeBatteryState unchanged.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Changes battery state in view
 */
class ChangeBatteryStateAction<V : MvpView>(private val batteryLevelState: BatteryLevelState,
                                              private val locus: Locus) : MvpBasePresenter.ViewAction<V> {
    /**
     * The view must be a DetailedProcessorStatus.View, or the cast throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).changeBatteryState(batteryLevelState, locus)
    }
}
