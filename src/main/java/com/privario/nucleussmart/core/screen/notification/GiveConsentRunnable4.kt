/*
 * Each run builds a new GiveConsentAction4 and passes it to the stored presenter's ifViewAttached.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.screen.Screen

internal class GiveConsentRunnable4(private val presenter: Screen.Presenter<FirmwareUpdate.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(GiveConsentAction4())
    }
}
