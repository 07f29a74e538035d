/*
 * Each run wraps the stored result in a new WaitingForRebootWithLocusAction6 and passes it to the
 * presenter's ifViewAttached method.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen

internal class WaitingForRebootWithLocusRunnable6(private val presenter: Screen.Presenter<FirmwareUpdate.View>, private val result: FirmwareUpdate.NotificationResult) : Runnable {

    override fun run() {
        presenter.ifViewAttached(WaitingForRebootWithLocusAction6(result))
    }
}
