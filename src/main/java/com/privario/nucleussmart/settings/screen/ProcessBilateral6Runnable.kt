package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral6ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral6Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>
) : Runnable {
    override fun run() {
        // Fresh stateless action per run; silently skipped when the presenter has no view
        // attached.
        presenter.ifViewAttached(
            ProcessBilateral6ActionInner()
        )
    }
}
