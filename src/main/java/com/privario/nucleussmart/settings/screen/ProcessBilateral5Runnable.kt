package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral5ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral5Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val locus: Locus
) : Runnable {
    override fun run() {
        // Uses the locus given at construction even if run later; skipped if no view is attached.
        presenter.ifViewAttached(
            ProcessBilateral5ActionInner(
                locus
            )
        )
    }
}
