package com.privario.nucleussmart.pairing.ui.fragment

import android.animation.Animator

/**
 * Action that creates the double tap animator of
 * [PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState] and attaches its listener.
 */
internal class SP20DoubleTapAnimatorProvider(
    private val state: PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState,
) : () -> Animator {

    /**
     * Each call creates a new animator and attaches the shared listener, so repeats go through the
     * same listener.
     */
    override fun invoke(): Animator =
        state.createDoubleTapAnimator().apply {
            addListener(state.doubleTapAnimatorListener)
        }
}
