/*
 * A Runnable that, each time it runs, builds a new ContinueToPaymentAction4 and passes it to the
 * screen presenter's ifViewAttached.
 */
package com.privario.remotecheck.progress.screen

import com.privario.sabretooth.screen.Screen

class ContinueToPaymentRunnable4(
    private val screen: Screen.Presenter<RemoteCheckProgress.View>
) : Runnable {

    override fun run() {
        screen.ifViewAttached(ContinueToPaymentAction4<RemoteCheckProgress.View>())
    }
}
