/*
 * View action used by InitProcessorModelTask. It passes the processor model and the connector's
 * locus to initProcessorModel on the status view.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorModel
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Initializes processor model
 */
class InitProcessorModelViewAction<V : MvpView>(private val processorModel: ProcessorModel,
                                                private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {
    /**
     * The cast throws ClassCastException if the view has another type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).initProcessorModel(processorModel, connector.locus)
    }
}
