package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update progress on [AidedThresholdTest.View].
 * Progress may be null, and null is passed through to the view unchanged.
 */
class UpdateProgressAction<V : AidedThresholdTest.View>(
    private val progress: Float? = null
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Without a progress value null is passed, leaving the view to work out what to show.
        view.onUpdateProgress(progress)
    }
}
