/*
 * Runnable that asks the view to show the exit confirmation through the presenter's
 * ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

private class ExitRequestedPoster(
        private val presenter: DigitTripletTest.Presenter

) : Runnable {

    override fun run() {
        presenter.ifViewAttached({
            it.onShowExitActivityConfirmation()
        })
    }
}
