/*
 * A stateless view action that always passes false to onTripletPlaying.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Indicates the triplet playing has stopped.
 */
class StopTripletAction<V: MvpView> : MvpBasePresenter.ViewAction<V> {

    /**
     * Unlike TripletPlayingAction, which derives the flag from hasPlaybackCompleted, this never
     * consults the presenter.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onTripletPlaying(false)
    }
}
