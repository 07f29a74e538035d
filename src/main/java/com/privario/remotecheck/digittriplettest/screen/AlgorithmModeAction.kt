/*
 * Forwards a practice-mode flag, fixed at construction, to the digit triplet test view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AlgorithmModeAction<T: MvpView>(
    private val isInPracticeMode: Boolean
) : MvpBasePresenter.ViewAction<T> {

    /**
     * The cast throws ClassCastException when the view is not a DigitTripletTest.View.
     */
    override fun run(view: T) {
        (view as DigitTripletTest.View).onAlgorithmModeChanged(isInPracticeMode)
    }
}
