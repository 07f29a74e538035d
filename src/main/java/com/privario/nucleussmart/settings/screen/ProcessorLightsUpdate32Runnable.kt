package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable, resulting from updating the control for the processor lights.
 *
 * @property screenPresenter      a reference to the presenter.
 * @property presenter            a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorLightsUpdate32Runnable(
        private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
        private val presenter: SettingsProcessorSettings.Presenter) : Runnable {

    /**
     * Builds a new view action per run and hands it to ifViewAttached, so this Runnable does
     * nothing visible when no view is attached.
     */
    override fun run() =
            screenPresenter.ifViewAttached(ProcessorLightsUpdate32ViewAction(presenter))
}
