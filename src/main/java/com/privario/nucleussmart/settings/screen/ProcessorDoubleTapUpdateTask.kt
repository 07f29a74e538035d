/*
 * Runnable that wraps the settings presenter in a ProcessorDoubleTapAttachedAction and hands it to
 * the screen presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessorDoubleTapUpdateTask(private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
                                   private val settingsPresenter: SettingsProcessorSettings.Presenter) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(ProcessorDoubleTapAttachedAction(settingsPresenter = settingsPresenter))
    }
}
