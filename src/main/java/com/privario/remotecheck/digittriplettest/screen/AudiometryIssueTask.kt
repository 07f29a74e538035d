/*
 * A Runnable that, each time it runs, builds a fresh AudiometryIssueViewAction and hands it to the
 * screen presenter's ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.sabretooth.screen.Screen

class AudiometryIssueTask(
    private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
    private val issue: AudiometrySessionIssue,
    private val presenter: DigitTripletTest.Presenter
) : Runnable {

    override fun run() {
        // The action keeps the presenter rather than a copy of its loci, so testLoci is read only
        // when the action itself runs.
        screenPresenter.ifViewAttached(AudiometryIssueViewAction(issue, presenter))
    }
}
