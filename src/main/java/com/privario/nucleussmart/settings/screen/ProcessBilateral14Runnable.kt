/*
 * Holds only the presenter; each run sends the same hide-preparation-summary action through
 * ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessBilateral14Runnable(private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>): Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessBilateral14RunnableViewAction())
    }
}
