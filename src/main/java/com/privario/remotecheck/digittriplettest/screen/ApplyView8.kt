/*
 * Runnable that gives the presenter's ifViewAttached a new ApplyView8Action on each run, which
 * leads to onPutBackDevice(true).
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable used to call view [DigitTripletTest.View.onPutBackDevice].
 */
class ApplyView8(private val presenter: Screen.Presenter<DigitTripletTest.View>) : Runnable {
  override fun run() = presenter.ifViewAttached(ApplyView8Action())
}
