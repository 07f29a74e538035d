/*
 * View action that sends the presenter's double-tap control, read when the action runs, to the
 * settings view.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorDoubleTapAttachedAction(private val settingsPresenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        view.onProcessorDoubleTapControlUpdated(settingsPresenter.processorDoubleTapControl)
    }
}
