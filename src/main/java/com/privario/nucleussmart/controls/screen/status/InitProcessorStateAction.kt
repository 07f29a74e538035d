/*
 * Sets the status view's initial processor state for one connector, identifying the target by the
 * connector's locus.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Initializes processor state in the view
 */
class InitProcessorStateAction<V : MvpView>(private val state: ProcessorState,
                                            private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {

    /**
     * Calls initProcessorState, not changeProcessorState. Views of other types make the cast
     * throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).initProcessorState(state, connector.locus)
    }
}
