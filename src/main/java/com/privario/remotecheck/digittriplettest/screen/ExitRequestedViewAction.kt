/*
 * Mosby view action that tells the given view to show the exit-activity confirmation when run.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

private class ExitRequestedViewAction :
        MvpBasePresenter.ViewAction<DigitTripletTest.View> {

    override fun run(view: DigitTripletTest.View) {
        view.onShowExitActivityConfirmation()
    }
}
