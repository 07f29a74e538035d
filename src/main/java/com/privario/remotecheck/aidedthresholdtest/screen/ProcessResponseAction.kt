package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Handles process response updating the view to notify
 */
class ProcessResponseAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // Calls onTestCompleted, the same view callback as TestCompletedAction.
        view.onTestCompleted()
    }
}
