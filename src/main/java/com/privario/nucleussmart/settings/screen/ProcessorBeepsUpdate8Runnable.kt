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
internal class ProcessorBeepsUpdate8Runnable(
        private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
        private val presenter: SettingsProcessorSettings.Presenter) : Runnable {

    /**
     * Posts the beeps update as a Runnable; ifViewAttached gates delivery, so running this while
     * detached does not touch a view.
     */
    override fun run() {
        screenPresenter.ifViewAttached(
               ProcessorBeepsUpdate8ViewAction(presenter))
    }
}
