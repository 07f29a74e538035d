/*
 * A stateless view action that passes a constant false to onTripletPlaying.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Indicates the triplet playing has stopped.
 */
class StopTripletViewAction<V: MvpView> : MvpBasePresenter.ViewAction<V> {

    /**
     * No presenter state is read, so the view gets false even if playback has not completed.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onTripletPlaying(false)
    }
}
