package com.privario.nucleussmart.pairing.ui.fragment

import android.animation.Animator

/**
 * Listener that schedules a repeat of the double tap animation of
 * [PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState] when it ends and repeating is enabled.
 */
class SP20DoubleTapAnimatorListener internal constructor(
    private val state: PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState,
) : Animator.AnimatorListener {

    /**
     * Cancelling does not trigger a repeat; only a normal end is handled.
     */
    override fun onAnimationCancel(animation: Animator) { /* no-op */ }

    override fun onAnimationStart(animation: Animator) { /* no-op */ }

    override fun onAnimationRepeat(animation: Animator) { /* no-op */ }

    override fun onAnimationEnd(animation: Animator) {
        // A repeat is scheduled only while repeatAnimation is true, so clearing that flag ends the
        // loop after the current run.
        if (state.repeatAnimation) state.scheduleDoubleTapAnimationRepeat()
    }
}
