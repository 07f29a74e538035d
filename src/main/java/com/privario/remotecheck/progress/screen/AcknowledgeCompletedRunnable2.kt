/*
 * A Runnable that, each time it runs, builds a new AcknowledgeCompletedAction2 and passes it to
 * the screen presenter's ifViewAttached.
 */
package com.privario.remotecheck.progress.screen

import com.privario.sabretooth.screen.Screen

class AcknowledgeCompletedRunnable2(
    private val screen: Screen.Presenter<RemoteCheckProgress.View>
) : Runnable {

    override fun run() {
        screen.ifViewAttached(AcknowledgeCompletedAction2<RemoteCheckProgress.View>())
    }
}
