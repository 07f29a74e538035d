/*
 * Runnable that holds a failure plus the home presenter; when executed, it passes an
 * ErrorFromRunnableViewAction built from both to the screen presenter's ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen

class ErrorRunnable(
    private val screenPresenter: Screen.Presenter<RemoteCheckHome.View>,
    private val throwable: Throwable,
    private val presenter: RemoteCheckHome.Presenter
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ErrorFromRunnableViewAction(throwable, presenter))
    }
}
