/*
 * Reports a digit to the view through onDigitSelected with a fixed false flag.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class DigitDeselectedAction<V : MvpView> (
    private val deselectedDigit: Int
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The digit value is passed as given, not looked up by index as DigitSelectedAction does.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onDigitSelected(deselectedDigit, false)
    }
}
