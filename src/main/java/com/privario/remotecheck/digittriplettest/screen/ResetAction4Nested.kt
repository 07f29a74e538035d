/*
 * Mosby view action whose run clears the display by calling onResetDisplay on the view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ResetAction4Nested : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onResetDisplay()
}
