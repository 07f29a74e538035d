/*
 * Runnable that wraps its stored AlgorithmProgress in a new ProgressAction2Nested on each run and
 * passes that to the screen presenter's ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.sabretooth.screen.Screen

class ProgressRunnable2 constructor(
  private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
  private val progress: AlgorithmProgress
) : Runnable {
  override fun run() {
    screenPresenter.ifViewAttached(ProgressAction2Nested(progress))
  }
}
