package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

/**
 * A runnable to call for displaying in-screen hint for screen interactions.
 */
class CallOutRunnable(private val screenPresenter: Screen.Presenter<AidedThresholdTest.View>, private val presenter: AidedThresholdTest.Presenter) : Runnable {
    override fun run() {
        // Builds a fresh action on each run and does nothing if the view has detached by then.
        screenPresenter.ifViewAttached(CallOutAction<AidedThresholdTest.View>(presenter))
    }
}
