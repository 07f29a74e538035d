/*
 * Runnable that routes a disconnect update to the view through the presenter's ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen

/**
 * Sets processor disconnected in the view if it is attached
 */
class SetProcessorDisconnectedTask(private val presenter: Screen.Presenter<DetailedProcessorStatus.View>,
                                   private val connector: SpapiConnector) : Runnable {

    override fun run() {
        // Each run builds a new SetProcessorDisconnectedViewAction from the captured connector.
        presenter.ifViewAttached(SetProcessorDisconnectedViewAction<DetailedProcessorStatus.View>(connector))
    }
}
