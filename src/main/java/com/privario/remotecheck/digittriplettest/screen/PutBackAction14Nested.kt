/*
 * Mosby view action whose run calls onPutBackDevice on the given view, always passing true.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PutBackAction14Nested : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onPutBackDevice(true)
}
