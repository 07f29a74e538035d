package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Indicates whether a triplet is currently playing or not.
 */
class TripletPlayingViewAction<V: MvpView>(
    private val presenter: DigitTripletTest.Presenter
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The flag is read when run, so a delayed run shows the state at that moment.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onTripletPlaying(!presenter.hasPlaybackCompleted.get())
    }
}
