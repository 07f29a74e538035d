/*
 * Runnable that passes a new IntermissionAction2Nested to the screen presenter's ifViewAttached
 * each time it runs, so the view gets onTestIntermission.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

class IntermissionRunnable2 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>
) : Runnable {
  override fun run() {
    screenPresenter.ifViewAttached(IntermissionAction2Nested())
  }
}
