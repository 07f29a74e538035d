/*
 * Wraps a presenter, a locus and a flag in a Runnable, so the progress update can be passed
 * anywhere a Runnable is expected.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral15Action] on the presenter's view if one is attached.
 */
class ProcessBilateral15Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val locus: Locus,
    private val isProgressVisible: Boolean
) : Runnable {
    override fun run() {
        // Each run builds a fresh action with the same locus and flag; the presenter's
        // ifViewAttached decides whether a view receives it.
        presenter.ifViewAttached(
            ProcessBilateral15Action(
                locus, isProgressVisible
            )
        )
    }
}
