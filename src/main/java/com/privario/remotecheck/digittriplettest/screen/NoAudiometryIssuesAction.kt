/*
 * A stateless action that calls onNoAudiometryIssues on the digit triplet test view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class NoAudiometryIssuesAction<V: MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Smart-casts view for the next call and throws ClassCastException on any other view type.
        view as DigitTripletTest.View
        view.onNoAudiometryIssues()
    }
}
