/*
 * Runnable that passes a new RepeatAction16Nested to the screen presenter's ifViewAttached each
 * time it runs.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

class RepeatRunnable16 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>
) : Runnable {
  override fun run() {
    screenPresenter.ifViewAttached(RepeatAction16Nested())
  }
}
