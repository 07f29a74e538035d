/*
 * Runnable that asks the view to reset its display through the presenter's ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

private class ReplayResetPoster(
        private val presenter: DigitTripletTest.Presenter

) : Runnable {

    override fun run() {
        presenter.ifViewAttached({
            it.onResetDisplay()
        })
    }
}
