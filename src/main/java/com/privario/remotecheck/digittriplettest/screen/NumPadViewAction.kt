/*
 * Applies the number pad state to a digit triplet test view: backspace visibility and enablement,
 * the action button and the digit keys.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class NumPadViewAction<V : MvpView>(
    private val forceHideBackspace: Boolean,
    private val isNonReplayRequest: Boolean,
    private val presenter: DigitTripletTest.Presenter,
    private val isTriplet: Boolean,
    private val allPlayed: Boolean
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view as DigitTripletTest.View

        // Example: not forced hidden, non-replay, empty answer, triplet and not all played gives a
        // visible but disabled backspace, a disabled action button and digit keys turned off.
        val showBackspace = !forceHideBackspace && isNonReplayRequest
        view.onBackspaceVisible(showBackspace)
        view.onBackspaceEnabled(showBackspace && presenter.answer.any())
        view.onActionEnabled(isTriplet && allPlayed)
        view.onActionDone(isNonReplayRequest)
        view.onDigitsEnabled(!isTriplet)
    }
}
