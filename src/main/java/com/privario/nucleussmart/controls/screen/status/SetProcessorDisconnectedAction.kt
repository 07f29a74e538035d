/*
 * Marks the connector's locus as disconnected in the status view.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Sets processor in disconnected state
 */
class SetProcessorDisconnectedAction<V : MvpView>(private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {
    /**
     * Passes false as connected and true as the third argument, where SetProcessorConnectedAction
     * passes false.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).setProcessorConnected(false, connector.locus, true)
    }
}
