/*
 * Casts the view to DigitTripletTest.View, which throws for any other view type, then calls
 * onPutBackDevice(false).
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ApplyView28Action<V : MvpView> : MvpBasePresenter.ViewAction<V> {
  override fun run(view: V) {
    view as DigitTripletTest.View
    view.onPutBackDevice(false)
  }
}
