package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Posts a [TripletPlayingViewAction] to the view via the given [screenPresenter], indicating whether
 * a triplet is currently playing or not.
 */
class TripletPlayingTask(
    private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
    private val presenter: DigitTripletTest.Presenter
) : Runnable {

    /**
     * A new view action is built each run, so every run reads current playback state.
     */
    override fun run() {
        screenPresenter.ifViewAttached(TripletPlayingViewAction(presenter))
    }
}
