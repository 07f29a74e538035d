/*
 * Sets the number pad controls on a digit triplet test view from flags captured at construction,
 * and reads the presenter's answer only when run.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class NumPadDeferredViewAction<V : MvpView>(
    private val forceHideBackspace: Boolean,
    private val isNonReplayRequest: Boolean,
    private val presenter: DigitTripletTest.Presenter,
    private val isTriplet: Boolean,
    private val allPlayed: Boolean
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view as DigitTripletTest.View

        // Backspace shows only on a non-replay request that isn't forced hidden, and is enabled
        // only once the answer has something to delete.
        val showBackspace = !forceHideBackspace && isNonReplayRequest
        view.onBackspaceVisible(showBackspace)
        view.onBackspaceEnabled(showBackspace && presenter.answer.any())
        view.onActionEnabled(isTriplet && allPlayed)
        view.onActionDone(isNonReplayRequest)
        view.onDigitsEnabled(!isTriplet)
    }
}
