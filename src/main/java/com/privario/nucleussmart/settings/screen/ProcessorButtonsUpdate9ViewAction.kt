package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor buttons.
 *
 * @property presenter a reference to the Presenter.
 * @property connector a reference to the connector.
 */
internal class ProcessorButtonsUpdate9ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter,
        private val connector: SpapiConnector) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Unlike the other button actions, isSynced comes from the connector here, not the presenter,
     * and both values are read at delivery time.
     */
    override fun run(view: SettingsProcessorSettings.View) =
        view.onProcessorButtonsUpdated(presenter.processorButtonControl,
            connector.isSynced)
}
