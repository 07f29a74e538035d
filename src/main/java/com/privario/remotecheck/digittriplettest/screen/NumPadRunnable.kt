/*
 * Wraps the number pad update in a Runnable, so it can be scheduled and then applied only if the
 * view is attached at that moment.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

// Applies the number pad state to the view once it is attached.
class NumPadRunnable(
    private val screenPresenter: Screen.Presenter<DigitTripletTest.View>,
    private val forceHideBackspace: Boolean,
    private val isNonReplayRequest: Boolean,
    private val presenter: DigitTripletTest.Presenter,
    private val isTriplet: Boolean,
    private val allPlayed: Boolean
) : Runnable {
    override fun run() {
        // Each run builds a fresh action with the same flags.
        screenPresenter.ifViewAttached(
            NumPadDeferredViewAction(
                forceHideBackspace, isNonReplayRequest, presenter, isTriplet, allPlayed
            )
        )
    }
}
