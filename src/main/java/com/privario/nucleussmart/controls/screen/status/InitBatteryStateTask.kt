/*
 * Wraps battery state initialisation in a Runnable that reaches the view only through the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen

/**
 * Initializes battery state
 */
class InitBatteryStateTask(private val presenter: Screen.Presenter<DetailedProcessorStatus.View>,
                           private val batteryLevelState: BatteryLevelState,
                           private val connector: SpapiConnector) : Runnable {

    override fun run() {
        // Builds a fresh InitBatteryStateViewAction on each run, so repeated runs reapply the same
        // captured state.
        presenter.ifViewAttached(InitBatteryStateViewAction<DetailedProcessorStatus.View>(batteryLevelState, connector))
    }
}
