/*
 * Runnable that, each time it executes, wraps the settings presenter and connector in a
 * ProcessorAllControlsAttachedAction and passes it to the screen presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen

class ProcessorAllControlsUpdateTask(private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
                                     private val settingsPresenter: SettingsProcessorSettings.Presenter,
                                     private val connector: SpapiConnector) : Runnable {
    override fun run() {
        // A new action is built on every run, and its values are read only when the action itself
        // runs.
        screenPresenter.ifViewAttached(ProcessorAllControlsAttachedAction(settingsPresenter,
                connector))
    }
}
