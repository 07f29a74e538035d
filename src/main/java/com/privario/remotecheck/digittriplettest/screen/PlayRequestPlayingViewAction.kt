/*
 * Mosby view action that tells the given view a triplet is now playing when run.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

private class PlayRequestPlayingViewAction :
        MvpBasePresenter.ViewAction<DigitTripletTest.View> {

    override fun run(view: DigitTripletTest.View) {
        view.onTripletPlaying(true)
    }
}
