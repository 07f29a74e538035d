package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable, resulting from updating the control for the processor double-tap feature.
 *
 * @property screenPresenter   a reference to the presenter.
 * @property presenter         a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorDoubleTapUpdate28Runnable(private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>, private val presenter: SettingsProcessorSettings.Presenter) : Runnable {

    /**
     * Wraps the view action so it can be posted as a plain Runnable; delivery to the view is still
     * gated by ifViewAttached.
     */
    override fun run() = screenPresenter.ifViewAttached(ProcessorDoubleTapUpdate28ViewAction(presenter))
}
