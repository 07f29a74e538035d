/*
 * Runnable that holds a locus and progress value, then sends them through the presenter to the
 * view that is attached when it runs.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

internal class ProgressStateRunnable(
        private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
        private val locus: Locus,
        private val progress: Float
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ProgressStateAttachedViewAction(locus, progress))
    }
}
