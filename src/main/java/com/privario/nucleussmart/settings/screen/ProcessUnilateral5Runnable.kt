/*
 * Adapts ProcessUnilateral5PostedViewAction to Runnable: each run builds a new action for the
 * stored locus and hands it to the presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

class ProcessUnilateral5Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val locus: Locus
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessUnilateral5PostedViewAction(locus))
    }
}
