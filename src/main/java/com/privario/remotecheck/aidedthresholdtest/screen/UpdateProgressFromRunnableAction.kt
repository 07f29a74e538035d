package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update progress on [AidedThresholdTest.View] from a runnable.
 */
class UpdateProgressFromRunnableAction<V : AidedThresholdTest.View>() : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Same null argument as UpdateProgressAction, kept as a separate class for the runnable
        // path.
        view.onUpdateProgress(null)
    }
}
