/*
 * Runnable that, when run, hands the screen presenter's ifViewAttached an action which sends a
 * null progress update to the view.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Attach Progress runnable
 */
class AttachViewProgressRunnable(private val screenPresenter: Screen.Presenter<AidedThresholdTest.View>) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(
            UpdateProgressFromRunnableAction<AidedThresholdTest.View>())
    }
}
