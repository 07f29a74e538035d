package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable, resulting from updating the control for the processor lights.
 *
 * @property screenPresenter   a reference to the presenter.
 * @property presenter         a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorLightsUpdate30Runnable(
        private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
        private val presenter: SettingsProcessorSettings.Presenter) : Runnable {

    /**
     * Wraps delivery in a Runnable so it can be posted to another thread or handler;
     * ifViewAttached still decides whether any view is updated.
     */
    override fun run() {
        screenPresenter.ifViewAttached(
               ProcessorLightsUpdate30ViewAction(presenter))
    }
}
