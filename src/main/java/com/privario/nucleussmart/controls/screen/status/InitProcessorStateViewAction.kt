/*
 * Passes a processor state and a connector's locus to the status view's initProcessorState when
 * the action is run against the view.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Initializes processor state in the view
 */
class InitProcessorStateViewAction<V : MvpView>(private val state: ProcessorState,
                                                private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {

    /**
     * The locus comes from the connector at run time. Other view types cause a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).initProcessorState(state, connector.locus)
    }
}
