package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runs [ProcessBilateral16ActionInner] on the presenter's view if one is attached.
 */
class ProcessBilateral16Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val isLearnMoreVisible: Boolean
) : Runnable {
    override fun run() {
        // With no attached view nothing runs, and the consent summary and learn-more visibility
        // stay as they were.
        presenter.ifViewAttached(
            ProcessBilateral16ActionInner(
            isLearnMoreVisible
            )
        )
    }
}
