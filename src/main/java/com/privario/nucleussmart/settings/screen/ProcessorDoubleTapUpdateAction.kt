/*
 * View action that updates the double-tap control on the settings view from the presenter's
 * current value at run time.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessorDoubleTapUpdateAction(private val settingsPresenter: SettingsProcessorSettings.Presenter) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {
    override fun run(view: SettingsProcessorSettings.View) {
        view.onProcessorDoubleTapControlUpdated(settingsPresenter.processorDoubleTapControl)
    }
}
