/*
 * Mosby view action that tells the given view the practice succeeded when run.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

private class ReplaySucceededViewAction :
        MvpBasePresenter.ViewAction<DigitTripletTest.View> {

    override fun run(view: DigitTripletTest.View) {
        view.onPracticeSucceed()
    }
}
