/*
 * Runnable that, when executed, passes a new ContinueFromRunnableViewAction to the presenter's
 * ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen

class ContinueRunnable(private val presenter: Screen.Presenter<RemoteCheckHome.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ContinueFromRunnableViewAction())
    }
}
