/*
 * Wraps the ASHA learn-more view action in a Runnable that hands it to the screen presenter's
 * ifViewAttached when run, so callers that post Runnables can trigger it.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class AshaCompatibilityLearnMoreRunnable<V : MvpView>(
    private val screenPresenter: Screen.Presenter<V>,
    private val presenter: RemoteCheckHome.Presenter
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(
            AshaCompatibilityLearnMoreAction<V>(presenter = presenter)
        )
    }
}
