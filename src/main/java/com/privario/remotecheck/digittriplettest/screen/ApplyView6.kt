/*
 * Runnable that hands the presenter's ifViewAttached a new ApplyView6Action each time it runs, so
 * the action ends in onPracticeFailed.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable used to call view [DigitTripletTest.View.onPracticeFailed].
 */
class ApplyView6(private val presenter: Screen.Presenter<DigitTripletTest.View>) : Runnable {
  override fun run() = presenter.ifViewAttached(ApplyView6Action())
}
