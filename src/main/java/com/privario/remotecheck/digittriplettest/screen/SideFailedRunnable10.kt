/*
 * Runnable that passes a new SideFailedAction10Nested to the screen presenter's ifViewAttached
 * each time it runs, leading to onTestSideFailed.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

class SideFailedRunnable10 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>
) : Runnable {
  override fun run() {
    screenPresenter.ifViewAttached(SideFailedAction10Nested())
  }
}
