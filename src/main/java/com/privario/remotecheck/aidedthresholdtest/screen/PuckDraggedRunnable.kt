package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

/**
 * A runnable to perform the view processing needed when puck is in dragged state
 */
class PuckDraggedRunnable(private val screenPresenter: Screen.Presenter<AidedThresholdTest.View>, private val isDragged: Boolean, private val hasResponse: Boolean) : Runnable {
    override fun run() {
        // Both flags are captured when the runnable is built, so a later state change is not seen.
        screenPresenter.ifViewAttached(PuckDraggedFromRunnableAction<AidedThresholdTest.View>(isDragged, hasResponse))
    }
}
