package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Shows the correctness indicator at position given by [index] with the state held in
 * [tripletNumberList].
 */
class CorrectnessIndicatorAction<V : MvpView>(
    private val index: Int,
    private val tripletNumberList: List<Boolean>
) : MvpBasePresenter.ViewAction<V> {

    /**
     * Fails with ClassCastException if the view is not a DigitTripletTest.View; index must be
     * valid for tripletNumberList.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onShowCorrectnessIndicator(index, tripletNumberList[index])
    }
}
