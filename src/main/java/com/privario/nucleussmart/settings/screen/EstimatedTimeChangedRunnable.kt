/*
 * Runnable that captures a locus and its estimated time left, then delivers them through the
 * presenter to whichever view is attached at the moment it runs.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class EstimatedTimeChangedRunnable(
        private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
        private val locus: Locus,
        private val estimatedTimeLeft: Long
) : Runnable {

    override fun run() {
        // With no attached view the estimate is discarded.
        presenter.ifViewAttached(EstimatedTimeChangedAttachedViewAction(locus, estimatedTimeLeft))
    }
}
