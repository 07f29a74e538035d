package com.privario.nucleussmart.pairing.ui.fragment

/**
 * Action to stop the progress drawable animation
 * and invoke another action once completed when the view is stopped.
 */
internal class ProgressDrawableOnStop(
    private val wrapper: PhysicalPresenceTestFragment.ProgressDrawableUiStateWrapper,
    private val fragment: PhysicalPresenceTestFragment,
    private val onCompleted: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Completion is deferred to the drawable's onStopped callback, which clears the overlay
        // and then calls onCompleted.
        wrapper.progressDrawable.stopAnimation(
            onStopped = ProgressDrawableOnStopCompleted(fragment, onCompleted)
        )
    }

}
