package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable, resulting from updating the control for the processor buttons.
 *
 * @property screenPresenter       a reference to the presenter.
 * @property presenter             a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorButtonsUpdate26Runnable(
        private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
        private val presenter: SettingsProcessorSettings.Presenter) : Runnable {

    /**
     * A fresh view action is built on every run, and ifViewAttached decides whether it reaches a
     * view, so posting this Runnable needs no attach check.
     */
    override fun run() = screenPresenter.ifViewAttached(ProcessorButtonsUpdate26ViewAction(presenter))
}
