package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

// Shows the current answer digits on the view once it is attached.
class DisplayDigitsRunnable(
    private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
    private val presenter: DigitTripletTest.Presenter
) : Runnable {
    override fun run() {
        // DisplayDigitsViewAction is built fresh on each run, so every run shows the answer
        // current at that moment.
        screenPresenter.ifViewAttached(DisplayDigitsViewAction(presenter))
    }
}
