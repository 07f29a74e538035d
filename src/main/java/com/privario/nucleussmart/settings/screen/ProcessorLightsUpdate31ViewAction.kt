package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor lights.
 *
 * @property presenter a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorLightsUpdate31ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Reads processorLightControl from the presenter at delivery time, so a value changed after
     * the action was made is what the view shows.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorLightsUpdated(presenter.processorLightControl)
}
