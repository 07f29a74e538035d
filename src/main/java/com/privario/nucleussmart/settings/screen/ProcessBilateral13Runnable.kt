/*
 * When run, has the presenter's view show the preparation summary for the Locus captured at
 * construction.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

class ProcessBilateral13Runnable(private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>, private val locus: Locus): Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessBilateral13RunnableViewAction(locus))
    }

}
