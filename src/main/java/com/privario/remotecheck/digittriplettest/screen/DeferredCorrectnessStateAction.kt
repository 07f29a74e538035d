package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Shows the correctness indicator at position given by [index] with the state held in [state].
 */
class DeferredCorrectnessStateAction<V : MvpView>(
    private val index: Int,
    private val state: List<Boolean>
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The list is read when the action runs, so any change after posting is seen.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onShowCorrectnessIndicator(index, state[index])
    }
}
