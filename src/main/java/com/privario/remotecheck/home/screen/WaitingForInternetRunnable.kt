/*
 * Runnable that, when executed, passes a new WaitingForInternetFromRunnableViewAction to the
 * presenter's ifViewAttached for the waiting-for-internet state.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen

class WaitingForInternetRunnable(private val presenter: Screen.Presenter<RemoteCheckHome.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(WaitingForInternetFromRunnableViewAction())
    }
}
