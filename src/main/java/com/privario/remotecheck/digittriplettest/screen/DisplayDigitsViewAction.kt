/*
 * Shows the presenter's current answer on the view; the answer is read when the action runs, not
 * when it is built.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class DisplayDigitsViewAction<V : MvpView>(
    private val presenter: DigitTripletTest.Presenter
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view as DigitTripletTest.View
        view.onDisplayDigits(presenter.answer)
    }
}
