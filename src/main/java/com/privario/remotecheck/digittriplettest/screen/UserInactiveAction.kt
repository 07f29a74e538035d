/*
 * A stateless action that calls onUserInactive on the digit triplet test view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UserInactiveAction<T : MvpView> : MvpBasePresenter.ViewAction<T> {

    /**
     * The cast throws ClassCastException for any other view type.
     */
    override fun run(view: T) {
        (view as DigitTripletTest.View).onUserInactive()
    }
}
