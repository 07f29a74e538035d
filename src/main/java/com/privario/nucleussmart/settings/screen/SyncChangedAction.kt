/*
 * View action that reports a sync change by passing the captured synced flag to the view and then
 * re-sending the button control.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class SyncChangedAction(private val synced: Boolean,
                        private val settingsPresenter: SettingsProcessorSettings.Presenter)
    : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    override fun run(view: SettingsProcessorSettings.View) {
        view.onSyncChanged(synced)
        // The sync flag given with the buttons comes from the presenter's isSynced at run time,
        // not from the captured synced value.
        view.onProcessorButtonsUpdated(settingsPresenter.processorButtonControl,
                settingsPresenter.isSynced)
    }
}
