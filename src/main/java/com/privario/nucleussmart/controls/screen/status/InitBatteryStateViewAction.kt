/*
 * Applies an initial battery state to the status view, tagged with the locus of the given
 * connector. It is the action that InitBatteryStateTask passes to ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Initializes battery state in view
 */
class InitBatteryStateViewAction<V : MvpView>(private val batteryLevelState: BatteryLevelState,
                                              private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {
    /**
     * Throws ClassCastException for views that are not DetailedProcessorStatus.View.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View)
                .initBatteryState(batteryLevelState, connector.locus)
    }
}
