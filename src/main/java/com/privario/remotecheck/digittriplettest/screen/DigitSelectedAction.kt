package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Marks the digit at [indexToSelect] in the triplet represented by [tripletList] as selected.
 * [isStarted] is passed on to the view.
 */
class DigitSelectedAction<V : MvpView>(
    private val tripletList: List<Int>,
    private val indexToSelect: Int,
    private val isStarted: Boolean
) : MvpBasePresenter.ViewAction<V> {

    /**
     * Throws ClassCastException if the attached view is not a DigitTripletTest.View, and
     * IndexOutOfBoundsException unless indexToSelect is within tripletList.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onDigitSelected(tripletList[indexToSelect], isStarted)
    }
}
