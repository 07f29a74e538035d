package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Highlights the digit at [index], passing the view the negation of [isCorrect].
 */
class DigitHighlightViewAction<V : MvpView>(
    private val index: Int,
    private val isCorrect: Boolean
) : MvpBasePresenter.ViewAction<V> {

    /**
     * As in DigitHighlightAction, the view gets the negated correctness flag.
     */
    override fun run(view: V) {
        view as DigitTripletTest.View
        view.onDigitHighlighted(index, !isCorrect)
    }
}
