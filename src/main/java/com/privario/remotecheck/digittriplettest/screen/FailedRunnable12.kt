/*
 * Runnable that passes a new FailedAction12Nested to the screen presenter's ifViewAttached each
 * time it runs.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

class FailedRunnable12 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>
) : Runnable {
  override fun run() {
    screenPresenter.ifViewAttached(FailedAction12Nested())
  }
}
