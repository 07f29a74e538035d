/*
 * Runnable that asks the view to show an unexpected error through the presenter's ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

private class UnexpectedErrorPoster(
        private val presenter: DigitTripletTest.Presenter

) : Runnable {

    override fun run() {
        presenter.ifViewAttached({
            it.onUnexpectedError()
        })
    }
}
