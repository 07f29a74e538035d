/*
 * Mosby view action whose run signals an intermission by calling onTestIntermission on the given
 * view, nothing else.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class IntermissionAction2Nested : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onTestIntermission()
}
