package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor beeps.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorBeepsUpdate7ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * processorBeepControl is read when the action runs, so the view receives the presenter's
     * current beep control at delivery.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorBeepsUpdated(presenter.processorBeepControl)
}
