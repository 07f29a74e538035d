/*
 * Mosby view action that, when run, tells the given view the practice succeeded.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

private class ReplaySucceededPostedViewAction :
        MvpBasePresenter.ViewAction<DigitTripletTest.View> {

    override fun run(view: DigitTripletTest.View) {
        view.onPracticeSucceed()
    }
}
