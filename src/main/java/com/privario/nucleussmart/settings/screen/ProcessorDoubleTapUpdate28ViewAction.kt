package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, resulting from updating the control for the processor double-tap feature.
 *
 * @property presenter   a reference to the Presenter.
 *
 * @constructor Sole constructor.
 */
internal class ProcessorDoubleTapUpdate28ViewAction(private val presenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Reads processorDoubleTapControl at delivery, so an update queued while detached still shows
     * the latest value once a view attaches.
     */
    override fun run(view: SettingsProcessorSettings.View) = view.onProcessorDoubleTapControlUpdated(presenter.processorDoubleTapControl)
}
