/*
 * Tells the digit triplet test view to show one audiometry session issue together with the
 * presenter's test loci.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AudiometryIssueAction<V: MvpView>(
    private val issue: AudiometrySessionIssue,
    private val presenter: DigitTripletTest.Presenter
) : MvpBasePresenter.ViewAction<V> {

    /**
     * testLoci is read when the action runs, not when it is built, so the view receives the loci
     * the presenter holds at that moment.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onShowAudiometryIssue(issue, presenter.testLoci)
    }
}
