/*
 * Mosby view action that tells the given view to reset its display when run.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

private class ReplayResetViewAction :
        MvpBasePresenter.ViewAction<DigitTripletTest.View> {

    override fun run(view: DigitTripletTest.View) {
        view.onResetDisplay()
    }
}
