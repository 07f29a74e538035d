/*
 * Runnable wrapper that hands processor model initialisation to the presenter's ifViewAttached
 * instead of calling the view directly.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.screen.Screen

/**
 * Initializes processor model in the view if it is attached
 */
class InitProcessorModelTask(private val presenter: Screen.Presenter<DetailedProcessorStatus.View>,
                             private val processorModel: ProcessorModel,
                             private val connector: SpapiConnector) : Runnable {

    override fun run() {
        // A new InitProcessorModelViewAction is built on each run from the captured model and
        // connector.
        presenter.ifViewAttached(InitProcessorModelViewAction<DetailedProcessorStatus.View>(processorModel, connector))
    }
}
