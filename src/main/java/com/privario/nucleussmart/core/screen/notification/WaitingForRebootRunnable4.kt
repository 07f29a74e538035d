/*
 * Each run builds a new WaitingForRebootAction4 and passes it to the stored presenter's
 * ifViewAttached.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen

internal class WaitingForRebootRunnable4(private val presenter: Screen.Presenter<FirmwareUpdate.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(WaitingForRebootAction4())
    }
}
