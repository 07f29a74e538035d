package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor double-tap feature.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorDoubleTapUpdate27ViewAction(private val presenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * The double-tap control is read lazily when Mosby runs the action, so the view gets the
     * presenter's current value, not a captured one.
     */
    override fun run(view: SettingsProcessorSettings.View) = view.onProcessorDoubleTapControlUpdated(presenter.processorDoubleTapControl)
}
