package com.privario.remotecheck.digittriplettest.screen

import com.privario.remotecheck.core.player.PlaybackEvent
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Indicates a digit has started playing, with the duration of [playbackEvent].
 */
class PlaybackStartedAction<T: MvpView>(
    private val playbackEvent: PlaybackEvent
) : MvpBasePresenter.ViewAction<T> {

    /**
     * Only the duration of the playback event reaches the view; the rest of the event is dropped.
     */
    override fun run(view: T) {
        (view as DigitTripletTest.View).onDigitStartedPlaying(playbackEvent.duration)
    }
}
