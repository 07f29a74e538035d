/*
 * Mosby view action whose run signals an intermission by calling onTestIntermission on the given
 * view.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class IntermissionAction1 : MvpBasePresenter.ViewAction<DigitTripletTest.View> {

  override fun run(view: DigitTripletTest.View) = view.onTestIntermission()
}
