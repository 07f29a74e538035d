/*
 * View action that refreshes only the beep control on the settings view, reading it from the
 * presenter when run.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorBeepsAttachedAction(private val settingsPresenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        view.onProcessorBeepsUpdated(settingsPresenter.processorBeepControl)
    }
}
