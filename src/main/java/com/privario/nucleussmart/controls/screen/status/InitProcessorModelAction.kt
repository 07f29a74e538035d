/*
 * Applies a processor model to the status view as the initial model for the connector's locus.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorModel
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Initializes processor model
 */
class InitProcessorModelAction<V : MvpView>(private val processorModel: ProcessorModel,
                                            private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {
    /**
     * The locus is read from the connector at run time. Any view other than
     * DetailedProcessorStatus.View makes the cast throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View)
                .initProcessorModel(processorModel, connector.locus)
    }
}
