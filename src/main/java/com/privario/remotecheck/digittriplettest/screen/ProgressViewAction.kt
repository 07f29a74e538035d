/*
 * Sends a fixed progress value to the view, which is cast to the digit triplet test view type.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProgressViewAction<V : MvpView>(
    private val progress: Float
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as DigitTripletTest.View).onUpdateProgress(progress)
    }
}
