package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to enable swipe instruction display.
 */
class EnableSwipeInstructionAction<V : AidedThresholdTest.View> : MvpBasePresenter.ViewAction<V> {

    /**
     * Always passes true; this action has no way to turn the swipe instruction off, which only the
     * play-sound reset actions do.
     */
    override fun run(view: V) {
        view.apply {
            onSwipeInstructionEnabled(true)
        }
    }
}
