/*
 * Runnable that, each time it executes, builds a ProcessorButtonsUpdateAction from the stored
 * presenter and connector and passes it to the screen presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.screen.Screen

class ProcessorButtonsUpdateTask(private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>,
                                 private val settingsPresenter: SettingsProcessorSettings.Presenter,
                                 private val connector: SpapiConnector) : Runnable {
    override fun run() {
        // Building the action inside run means no values are captured before the task runs; they
        // are read when the action runs.
        screenPresenter.ifViewAttached(ProcessorButtonsUpdateAction(settingsPresenter,
                connector))
    }
}
