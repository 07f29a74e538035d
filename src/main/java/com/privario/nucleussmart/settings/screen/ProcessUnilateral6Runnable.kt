/*
 * Runnable adapter that keeps the presenter and four flags, and on each run builds a
 * ProcessUnilateral6PostedViewAction from the flags and passes it to the presenter's
 * ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

class ProcessUnilateral6Runnable(
    private val presenter: Screen.Presenter<SettingsFirmwareUpdate.View>,
    private val isConnected: Boolean,
    private val hasFirmwareUpdate: Boolean,
    private val hasReleaseNotes: Boolean,
    private val isWaitingForReboot: Boolean
) : Runnable {
    override fun run() {
        // The flags must stay in the order the action's constructor declares them, because all
        // four are Boolean and a swapped pair would still compile.
        presenter.ifViewAttached(
            ProcessUnilateral6PostedViewAction(
                isConnected,
                hasFirmwareUpdate,
                hasReleaseNotes,
                isWaitingForReboot
            )
        )
    }
}
