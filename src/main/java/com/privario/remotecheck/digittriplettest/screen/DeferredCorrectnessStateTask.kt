package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Posts a [DeferredCorrectnessStateAction] to the view via the given [presenter], showing the
 * correctness indicator at position given by [index] with the state held in [state].
 */
class DeferredCorrectnessStateTask(
    private val presenter: Screen.Presenter<DigitTripletTest.View>,
    private val index: Int,
    private val state: List<Boolean>
) : Runnable {

    /**
     * Meant for deferred posting; the indicator is dropped if the view is detached when it runs.
     */
    override fun run() {
        presenter.ifViewAttached(DeferredCorrectnessStateAction(index, state))
    }
}
