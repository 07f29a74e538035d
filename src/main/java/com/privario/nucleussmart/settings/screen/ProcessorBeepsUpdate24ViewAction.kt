package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor beeps.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorBeepsUpdate24ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Reads processorBeepControl when the action runs, not when it is built, so the view gets the
     * presenter's value at delivery time.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorBeepsUpdated(presenter.processorBeepControl)
}
