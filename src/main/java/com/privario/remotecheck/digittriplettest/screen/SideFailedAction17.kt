/*
 * Mosby view action whose run reports a failed side by calling onTestSideFailed on the view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class SideFailedAction17 : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onTestSideFailed()
}
