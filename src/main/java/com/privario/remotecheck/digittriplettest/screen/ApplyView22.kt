/*
 * Runnable holding the presenter from construction; each run passes a new ApplyView22Action to
 * ifViewAttached, which leads to onPutBackDevice(true).
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable used to call view [DigitTripletTest.View.onPutBackDevice].
 */
class ApplyView22(private val presenter: Screen.Presenter<DigitTripletTest.View>) : Runnable {
  override fun run() = presenter.ifViewAttached(ApplyView22Action())
}
