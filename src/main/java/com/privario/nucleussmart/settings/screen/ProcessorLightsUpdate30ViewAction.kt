package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor lights.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorLightsUpdate30ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * processorLightControl is read when the action runs, so the view always gets the presenter's
     * value at that moment.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorLightsUpdated(presenter.processorLightControl)
}
