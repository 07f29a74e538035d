/*
 * Mosby view action whose run reports a failed test by calling onTestFailed on the given view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class FailedAction20Nested : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onTestFailed()
}
