/*
 * A stateless view action whose only effect is calling onTripletPlaying(false) on the view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Indicates the triplet playing has stopped.
 */
class TripletPlayingOffAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    /**
     * The flag is fixed rather than read from hasPlaybackCompleted, as TripletPlayingViewAction
     * does.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onTripletPlaying(false)
    }
}
