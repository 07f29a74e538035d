package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen

/**
 * This task is used to show the audio source of the connector
 * only if the view is attached to the presenter.
 */
class ChangeConnectorAudioSourceTask(private val screenPresenter: Screen.Presenter<DetailedProcessorStatus.View>,
                                     private val presenter: DetailedProcessorStatus.Presenter,
                                     private val connector: SpapiConnector) : Runnable {

    /**
     * screenPresenter only gates delivery, and presenter supplies the input type. When no view is
     * attached, nothing is shown and the presenter is never queried.
     */
    override fun run() {
        screenPresenter.ifViewAttached(ChangeConnectorAudioSourceAction<DetailedProcessorStatus.View>(presenter, connector))
    }

}
