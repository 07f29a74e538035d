/*
 * Passes one audiometry session issue and the presenter's current test loci to the digit triplet
 * test view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AudiometryIssueViewAction<V : MvpView>(
    private val issue: AudiometrySessionIssue,
    private val presenter: DigitTripletTest.Presenter
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // This bare cast smart-casts view for the next line and throws ClassCastException if the
        // view has another type.
        view as DigitTripletTest.View
        view.onShowAudiometryIssue(issue, presenter.testLoci)
    }
}
