/*
 * View action that refreshes the button control on the settings view together with the sync flag.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorButtonsUpdateAction(private val settingsPresenter: SettingsProcessorSettings.Presenter,
                                   private val connector: SpapiConnector)
    : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        // Both arguments are read at run time: the control from the presenter and the isSynced
        // flag from the connector.
        view.onProcessorButtonsUpdated(settingsPresenter.processorButtonControl,
                connector.isSynced)
    }
}
