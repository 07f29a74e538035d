package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Highlights the digit at [index], passing the view the negation of [isCorrect].
 */
class DigitHighlightAction<V : MvpView>(
    private val index: Int,
    private val isCorrect: Boolean
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The view gets the inverse flag, so a correct digit is passed as false.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onDigitHighlighted(index, !isCorrect)
    }
}
