/*
 * Passes the negation of a nullable canPlayAudio flag to the view's onShowOverlay.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class OverlayAction<T: MvpView>(
    private val canPlayAudio: Boolean?
) : MvpBasePresenter.ViewAction<T> {

    /**
     * canPlayAudio must be non-null here, since null throws NullPointerException; for example,
     * false gives onShowOverlay(true).
     */
    override fun run(view: T) {
        (view as DigitTripletTest.View).onShowOverlay(!canPlayAudio!!)
    }
}
