/*
 * Runnable that passes a new PutBackAction14Nested to the screen presenter's ifViewAttached each
 * time it runs.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

class PutBackRunnable14 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>
) : Runnable {
  override fun run() {
    screenPresenter.ifViewAttached(PutBackAction14Nested())
  }
}
