/*
 * Casts the view to DigitTripletTest.View, so any other view type throws, then calls
 * onPutBackDevice(true).
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ApplyView8Action<V : MvpView> : MvpBasePresenter.ViewAction<V> {
  override fun run(view: V) {
    view as DigitTripletTest.View
    view.onPutBackDevice(true)
  }
}
