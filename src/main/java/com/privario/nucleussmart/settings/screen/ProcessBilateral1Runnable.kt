/*
 * When run, reports both processors as disconnected to the presenter's view, with the isBleOn flag
 * captured at construction.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessBilateral1Runnable(private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>, private val isBleOn: Boolean): Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessBilateral1RunnableViewAction(isBleOn))
    }


}
