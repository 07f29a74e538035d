package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An action to show or hide ring
 */
class ShowRingAction<V : AidedThresholdTest.View>(private val isEnabled: Boolean) : MvpBasePresenter.ViewAction<V> {
    /**
     * The same flag both shows and hides the ring; false hides it.
     */
    override fun run(view: V) { view.onShowRing(isEnabled) }
}
