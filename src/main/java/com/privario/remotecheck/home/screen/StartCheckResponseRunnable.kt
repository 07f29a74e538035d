/*
 * Runnable that, when executed, passes a new StartCheckResponseViewAction to the presenter's
 * ifViewAttached, leading to get-started navigation.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen

class StartCheckResponseRunnable(private val presenter: Screen.Presenter<RemoteCheckHome.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(StartCheckResponseViewAction())
    }
}
