/*
 * Each run wraps the stored result in a new GiveConsentWithLocusAction6 and passes it to the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen

internal class GiveConsentWithLocusRunnable6(private val presenter: Screen.Presenter<FirmwareUpdate.View>, private val result: FirmwareUpdate.NotificationResult) : Runnable {

    override fun run() {
        presenter.ifViewAttached(GiveConsentWithLocusAction6(result))
    }
}
