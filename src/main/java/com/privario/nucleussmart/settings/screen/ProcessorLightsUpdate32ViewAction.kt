package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor lights.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorLightsUpdate32ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * The light control is taken from the presenter when Mosby runs the action, not when it is
     * constructed, so the view gets the latest value.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorLightsUpdated(presenter.processorLightControl)
}
