package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral4ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral4Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>
) : Runnable {
    override fun run() {
        // New stateless action each run; nothing happens if the presenter has no attached view.
        presenter.ifViewAttached(
            ProcessBilateral4ActionInner()
        )
    }
}
