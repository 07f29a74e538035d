/*
 * A Runnable that, each time it runs, builds a new WaitForInternetAction10 around the given
 * presenter and passes it to the screen's ifViewAttached.
 */
package com.privario.remotecheck.progress.screen

import com.privario.sabretooth.screen.Screen

class WaitForInternetRunnable10(
    private val screen: Screen.Presenter<RemoteCheckProgress.View>,
    private val presenter: RemoteCheckProgress.Presenter
) : Runnable {

    override fun run() {
        screen.ifViewAttached(WaitForInternetAction10(presenter))
    }
}
