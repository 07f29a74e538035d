/*
 * Runnable that gives the presenter's ifViewAttached a new ApplyView28Action on each run, which
 * leads to onPutBackDevice(false).
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable used to call view [DigitTripletTest.View.onPutBackDevice].
 */
class ApplyView28(private val presenter: Screen.Presenter<DigitTripletTest.View>) : Runnable {
  override fun run() = presenter.ifViewAttached(ApplyView28Action())
}
