package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor beeps.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorBeepsUpdate8ViewAction(
        private val presenter: SettingsProcessorSettings.Presenter) :
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Reads processorBeepControl lazily at run time; an update queued while detached delivers the
     * latest value once a view attaches.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onProcessorBeepsUpdated(presenter.processorBeepControl)
}
