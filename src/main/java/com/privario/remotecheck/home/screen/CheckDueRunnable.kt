/*
 * Runnable that builds the due-check view action only when it runs, then hands it to the screen
 * presenter's ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView
import java.util.Date

internal class CheckDueRunnable<V : MvpView>(
    private val screenPresenter: Screen.Presenter<V>,
    private val presenter: RemoteCheckHome.Presenter,
    private val state: RemoteCheckState,
    private val startDate: Date
) : Runnable {

    override fun run() {
        // The state is not checked here, because CheckDueAction casts it to Available only when
        // that action runs.
        screenPresenter.ifViewAttached(CheckDueAction<V>(presenter, state, startDate))
    }
}
