/*
 * Holds only the presenter, so every run sends the same show-both-summaries action through
 * ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessBilateral12Runnable(private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>): Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessBilateral12RunnableViewAction())
    }
}
