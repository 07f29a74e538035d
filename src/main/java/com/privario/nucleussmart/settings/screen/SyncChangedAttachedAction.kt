/*
 * View action that reports a sync change by passing the captured synced flag to the view and then
 * re-sending the button control.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class SyncChangedAttachedAction(private val synced: Boolean,
                                private val settingsPresenter: SettingsProcessorSettings.Presenter)
    : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    override fun run(view: SettingsProcessorSettings.View) {
        view.onSyncChanged(synced)
        // The button sync flag is read from the presenter's isSynced when run executes, separately
        // from the captured synced value.
        view.onProcessorButtonsUpdated(settingsPresenter.processorButtonControl,
                settingsPresenter.isSynced)
    }
}
