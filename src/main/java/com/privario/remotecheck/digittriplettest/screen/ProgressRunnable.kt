package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

// Updates the progress on the view once it is attached.
class ProgressRunnable(
    private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
    private val progress: Float
) : Runnable {
    override fun run() {
        // The update is dropped when no view is attached, so the progress shown may lag until the
        // next update.
        screenPresenter.ifViewAttached(DeferredProgressViewAction(progress))
    }
}
