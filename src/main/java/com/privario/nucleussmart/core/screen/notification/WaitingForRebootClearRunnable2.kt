/*
 * Each run builds a new WaitingForRebootClearAction2 and passes it to the stored presenter's
 * ifViewAttached method.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen

internal class WaitingForRebootClearRunnable2(private val presenter: Screen.Presenter<FirmwareUpdate.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(WaitingForRebootClearAction2())
    }
}
