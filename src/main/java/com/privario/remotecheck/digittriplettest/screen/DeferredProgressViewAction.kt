/*
 * Passes a stored progress value to the view, casting it to the digit triplet test view first.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class DeferredProgressViewAction<V : MvpView>(
    private val progress: Float
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as DigitTripletTest.View).onUpdateProgress(progress)
    }
}
