package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.screen.Screen

/**
 * This task is used to update battery type and availability states
 * only if the view is attached to the presenter.
 */
class UpdateAvailabilityTask(private val screenPresenter: Screen.Presenter<DetailedProcessorStatus.View>,
                             private val presenter: DetailedProcessorStatus.Presenter,
                             private val connector: SpapiConnector,
                             private val capabilities: ProcessorCapabilities) : Runnable {

    /**
     * screenPresenter only gates delivery to an attached view. All values shown come from
     * presenter, the connector and capabilities, and the update is dropped when no view is
     * attached.
     */
    override fun run() {
        screenPresenter.ifViewAttached(UpdateAvailabilityAction<DetailedProcessorStatus.View>(presenter, connector, capabilities))
    }
}
