/*
 * View action that pushes the presenter's current beep control to the settings view, read when run
 * executes.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorBeepsUpdateAction(private val settingsPresenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        view.onProcessorBeepsUpdated(settingsPresenter.processorBeepControl)
    }
}
