/*
 * Mosby view action that refreshes every processor control on the settings view in one pass:
 * buttons, beeps, lights and double tap, each read from the settings presenter.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorAllControlsAttachedAction(private val settingsPresenter: SettingsProcessorSettings.Presenter,
                                         private val connector: SpapiConnector) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    /**
     * Values are read from the presenter and connector when run executes, not when the action is
     * built, so an action delivered later shows the state current at delivery.
     */
    override fun run(view: SettingsProcessorSettings.View) {
        view.onProcessorButtonsUpdated(settingsPresenter.processorButtonControl,
                connector.isSynced)
        view.onProcessorBeepsUpdated(settingsPresenter.processorBeepControl)
        view.onProcessorLightsUpdated(settingsPresenter.processorLightControl)
        view.onProcessorDoubleTapControlUpdated(settingsPresenter.processorDoubleTapControl)
    }
}
