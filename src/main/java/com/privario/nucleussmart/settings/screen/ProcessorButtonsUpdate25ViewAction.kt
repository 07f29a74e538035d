package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor buttons.
 *
 * @property presenter a reference to the Presenter.
 */
internal class ProcessorButtonsUpdate25ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Both the button control and the isSynced flag are read from the presenter at run time, so
     * the view receives a consistent snapshot of both.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorButtonsUpdated(presenter.processorButtonControl,
                    presenter.isSynced)
}
