/*
 * Each run builds a new WaitingForRebootBothAction8 and passes it to the stored presenter's
 * ifViewAttached method.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen

internal class WaitingForRebootBothRunnable8(private val presenter: Screen.Presenter<FirmwareUpdate.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(WaitingForRebootBothAction8())
    }
}
