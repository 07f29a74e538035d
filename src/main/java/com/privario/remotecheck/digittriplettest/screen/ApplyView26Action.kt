/*
 * Casts the given view to DigitTripletTest.View, so another type throws ClassCastException, then
 * calls onTestComplete on it.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ApplyView26Action<V : MvpView> : MvpBasePresenter.ViewAction<V> {
  override fun run(view: V) {
    view as DigitTripletTest.View
    view.onTestComplete()
  }
}
