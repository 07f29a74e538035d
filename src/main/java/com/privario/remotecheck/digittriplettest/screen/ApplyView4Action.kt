/*
 * Casts its view to DigitTripletTest.View, so another type fails the cast, then calls
 * onPracticeSideFailed on it.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ApplyView4Action<V : MvpView> : MvpBasePresenter.ViewAction<V> {
  override fun run(view: V) {
    view as DigitTripletTest.View
    view.onPracticeSideFailed()
  }
}
