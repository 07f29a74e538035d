/*
 * Runnable that passes a new ApplyView4Action to the presenter's ifViewAttached on each run, so
 * the action ends in onPracticeSideFailed.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable used to call view [DigitTripletTest.View.onPracticeSideFailed].
 */
class ApplyView4(private val presenter: Screen.Presenter<DigitTripletTest.View>) : Runnable {
  override fun run() = presenter.ifViewAttached(ApplyView4Action())
}
