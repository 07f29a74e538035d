/*
 * View action that shows the overlay when sound cannot be played.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An action to show overlay
 */
class ShowOverlayAction<V : AidedThresholdTest.View>(private val canPlaySound: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // The flag is inverted: canPlaySound false shows the overlay, true hides it.
        view.onShowOverlay(!canPlaySound)
    }
}
