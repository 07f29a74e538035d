/*
 * Runnable that hands the presenter's ifViewAttached a new ApplyView24Action each time it runs, so
 * the action ends in onTestSideSucceed.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable used to call view [DigitTripletTest.View.onTestSideSucceed].
 */
class ApplyView24(private val presenter: Screen.Presenter<DigitTripletTest.View>) : Runnable {
  override fun run() = presenter.ifViewAttached(ApplyView24Action())
}
