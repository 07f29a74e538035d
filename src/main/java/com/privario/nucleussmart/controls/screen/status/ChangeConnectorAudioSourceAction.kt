/*
 * Shows a connector's audio source, with the presenter deriving the input type from the connector.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Shows the audio source of the connector in the view
 */
class ChangeConnectorAudioSourceAction<V : MvpView>(private val presenter: DetailedProcessorStatus.Presenter,
                                            private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<V> {

    /**
     * Input type and locus are read when run executes, not when the action is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).changeAudioSource(presenter.getInputType(connector), connector.locus)
    }

}
