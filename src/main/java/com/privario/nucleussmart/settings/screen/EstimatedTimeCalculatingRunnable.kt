/*
 * Runnable that passes a calculating-estimate notice for one locus to the presenter's view, and
 * does nothing when no view is attached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class EstimatedTimeCalculatingRunnable(
        private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
        private val locus: Locus
) : Runnable {

    override fun run() {
        // A new action is built on each run, carrying the locus captured at construction.
        presenter.ifViewAttached(EstimatedTimeCalculatingAttachedViewAction(locus))
    }
}
