package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Handles test completed updating the view to notify
 */
class TestCompletedAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // Runs only while a view is attached, as Mosby invokes a ViewAction with a non-null view.
        view.onTestCompleted()
    }
}
