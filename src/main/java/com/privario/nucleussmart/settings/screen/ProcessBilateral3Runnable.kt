package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral3ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral3Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val locus: Locus
) : Runnable {
    override fun run() {
        // The locus captured when the runnable was made is used, even if run much later; skipped
        // without a view.
        presenter.ifViewAttached(
            ProcessBilateral3ActionInner(
                locus
            )
        )
    }
}
