package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral7ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral7Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val locus: Locus
) : Runnable {
    override fun run() {
        // The captured locus is passed on unchanged; with no attached view nothing runs.
        presenter.ifViewAttached(
            ProcessBilateral7ActionInner(
                locus
            )
        )
    }
}
