package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Indicates whether a triplet is currently playing or not.
 */
class TripletPlayingAction<V: MvpView>(
    private val presenter: DigitTripletTest.Presenter
) : MvpBasePresenter.ViewAction<V> {

    /**
     * Playing is the inverse of hasPlaybackCompleted, read at run time.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onTripletPlaying(!presenter.hasPlaybackCompleted.get())
    }
}
