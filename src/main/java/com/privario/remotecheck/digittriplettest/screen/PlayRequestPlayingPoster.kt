/*
 * Runnable that asks the view to show triplet playing through the presenter's ifViewAttached.
 */
package com.privario.remotecheck.digittriplettest.screen

private class PlayRequestPlayingPoster(
        private val presenter: DigitTripletTest.Presenter

) : Runnable {

    override fun run() {
        presenter.ifViewAttached({
            it.onTripletPlaying(true)
        })
    }
}
