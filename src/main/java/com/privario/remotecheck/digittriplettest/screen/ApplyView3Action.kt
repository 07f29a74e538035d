/*
 * View action that casts the view to DigitTripletTest.View, which throws ClassCastException
 * otherwise, and calls onPracticeSideFailed.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ApplyView3Action<V : MvpView> : MvpBasePresenter.ViewAction<V> {
  override fun run(view: V) {
    view as DigitTripletTest.View
    view.onPracticeSideFailed()
  }
}
