/*
 * Mosby view action with the same body as the attached variant: it pushes buttons, beeps, lights
 * and double-tap control state to the settings view in one call.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorAllControlsUpdateAction(private val settingsPresenter: SettingsProcessorSettings.Presenter,
                                       private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        // The button control travels with the connector's isSynced flag, read at run time, so the
        // view gets both values in the same callback.
        view.onProcessorButtonsUpdated(settingsPresenter.processorButtonControl,
                connector.isSynced)
        view.onProcessorBeepsUpdated(settingsPresenter.processorBeepControl)
        view.onProcessorLightsUpdated(settingsPresenter.processorLightControl)
        view.onProcessorDoubleTapControlUpdated(settingsPresenter.processorDoubleTapControl)
    }
}
