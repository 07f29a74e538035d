/*
 * Runnable that fixes a synced flag at construction and, when executed, passes a
 * SyncChangedAttachedAction carrying that flag to the screen presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class SyncChangedTask(private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
                      private val synced: Boolean,
                      private val settingsPresenter: SettingsProcessorSettings.Presenter) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(SyncChangedAttachedAction(synced, settingsPresenter))
    }
}
