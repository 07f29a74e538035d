package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral2ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral2Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>
) : Runnable {
    override fun run() {
        // A fresh stateless action per run; with no attached view the call is skipped.
        presenter.ifViewAttached(
            ProcessBilateral2ActionInner()
        )
    }
}
