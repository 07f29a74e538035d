/*
 * View action that only tells the view to show the positive catch trail, passing no arguments.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Positive catch trail action
 */
class PositiveCatchTrailAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) { view.onShowPositiveCatchTrail() }
}
