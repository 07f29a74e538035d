package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

/**
 * Encapsulates a runnable that posts a ViewAction to the attached View.
 */
class ProcessUnilateral4Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val locus: Locus
) : Runnable {
    /**
     * Runs the action only when a view is attached, so a run after the view detaches changes
     * nothing.
     */
    override fun run() {
        presenter.ifViewAttached(ProcessUnilateral4PostedViewAction(locus))
    }
}
