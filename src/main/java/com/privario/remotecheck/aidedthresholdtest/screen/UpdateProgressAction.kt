package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update progress on [AidedThresholdTest.View].
 */
class UpdateProgressAction<V : AidedThresholdTest.View>() : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Passes null rather than a progress value, leaving the view to work out what to show.
        view.onUpdateProgress(null)
    }
}
