/*
 * Mosby view action whose run asks for the test to repeat by calling onRepeatTest.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class RepeatAction15 : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onRepeatTest()
}
