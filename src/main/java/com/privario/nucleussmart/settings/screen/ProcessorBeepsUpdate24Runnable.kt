package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable, resulting from updating the control for the processor beeps.
 *
 * @property screenPresenter   a reference to the presenter.
 * @property presenter         a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorBeepsUpdate24Runnable(
        private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
        private val presenter: SettingsProcessorSettings.Presenter) : Runnable {

    /**
     * The view action is only delivered if a view is attached; with no view attached, Mosby may
     * queue or drop it, so this stays harmless after detach.
     */
    override fun run() = screenPresenter.ifViewAttached(ProcessorBeepsUpdate24ViewAction(presenter))
}
