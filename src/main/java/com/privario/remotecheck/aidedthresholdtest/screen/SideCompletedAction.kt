package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Handles side completed updating the view to notify
 */
class SideCompletedAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // Signals the end of one side, separate from the whole test finishing.
        view.onSideCompleted()
    }
}
