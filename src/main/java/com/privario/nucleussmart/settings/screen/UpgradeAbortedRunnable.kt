/*
 * Runnable that forwards an upgrade-aborted notice for one locus to the presenter's view, and does
 * nothing if no view is attached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class UpgradeAbortedRunnable(
        private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
        private val locus: Locus
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(UpgradeAbortedAttachedViewAction(locus))
    }
}
