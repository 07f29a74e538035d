/*
 * Sets the view's initial battery state for a connector and tags it with the connector's locus.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Initializes battery state in view
 */
class InitBatteryStateAction<V : MvpView>(private val batteryLevelState: BatteryLevelState,
                                          private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {
    /**
     * Calls initBatteryState rather than changeBatteryState, and reads the locus from the
     * connector when run executes. Any other view type makes the cast throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View)
                .initBatteryState(batteryLevelState, connector.locus)
    }
}
