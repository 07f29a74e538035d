/*
 * View action that pushes the presenter's current light control to the settings view, read when
 * run executes.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorLightsUpdateAction(private val settingsPresenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        view.onProcessorLightsUpdated(settingsPresenter.processorLightControl)
    }
}
