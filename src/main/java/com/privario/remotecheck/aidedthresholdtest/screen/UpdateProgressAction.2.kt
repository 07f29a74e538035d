package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Progress may be null, and null is passed through to the view unchanged.
 */
class UpdateProgressAction<V : MvpView>(
    private val progress: Float?
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AidedThresholdTest.View).onUpdateProgress(progress)
    }
}
