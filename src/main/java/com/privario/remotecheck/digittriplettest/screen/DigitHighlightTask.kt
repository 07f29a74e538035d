package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.screen.Screen

/**
 * Posts a [DigitHighlightViewAction] to the view via the given [presenter]
 * such that the digit at [index] is highlighted based on [isCorrect].
 */
class DigitHighlightTask(
    private val presenter: Screen.Presenter<DigitTripletTest.View>,
    private val index: Int,
    private val isCorrect: Boolean
) : Runnable {

    /**
     * Builds the action at run time; nothing happens if no view is attached.
     */
    override fun run() {
        presenter.ifViewAttached(DigitHighlightViewAction(index, isCorrect))
    }
}
