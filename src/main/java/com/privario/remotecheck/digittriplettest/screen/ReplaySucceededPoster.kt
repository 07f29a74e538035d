/*
 * Runnable that asks the view to show practice success through the presenter's ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

private class ReplaySucceededPoster(
        private val presenter: DigitTripletTest.Presenter

) : Runnable {

    override fun run() {
        presenter.ifViewAttached({
            it.onPracticeSucceed()
        })
    }
}
