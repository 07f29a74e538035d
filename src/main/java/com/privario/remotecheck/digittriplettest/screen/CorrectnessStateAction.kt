package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Shows the correctness indicator at position given by [index] with the state held in [state].
 */
class CorrectnessStateAction<V : MvpView>(
    private val index: Int,
    private val state: List<Boolean>
) : MvpBasePresenter.ViewAction<V> {

    /**
     * state[index] must exist, or an IndexOutOfBoundsException is thrown.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onShowCorrectnessIndicator(index, state[index])
    }
}
