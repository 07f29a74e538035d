package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor buttons.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorButtonsUpdate26ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Reads processorButtonControl and isSynced from the presenter at run time, so any change made
     * before delivery is what the view shows.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorButtonsUpdated(presenter.processorButtonControl,
                    presenter.isSynced)
}
