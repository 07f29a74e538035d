package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Handles process response updating the view to notify after processing response in runnable
 */
class ProcessResponseFromRunnableAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // Also ends in onTestCompleted, matching ProcessResponseAction for responses processed on
        // the runnable path.
        view.onTestCompleted()
    }
}
