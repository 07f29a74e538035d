/*
 * Runnable that routes a beep refresh through ifViewAttached, so the task reaches the view only
 * through the screen presenter.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessorBeepsUpdateTask(private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
                               private val settingsPresenter: SettingsProcessorSettings.Presenter) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(ProcessorBeepsAttachedAction(settingsPresenter))
    }
}
