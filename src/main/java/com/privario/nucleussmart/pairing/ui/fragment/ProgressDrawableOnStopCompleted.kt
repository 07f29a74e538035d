package com.privario.nucleussmart.pairing.ui.fragment

/**
 * Action to clear the overlay drawable and invoke [onCompleted] once the progress animation is stopped.
 */
internal class ProgressDrawableOnStopCompleted(
    private val fragment: PhysicalPresenceTestFragment,
    private val onCompleted: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Runs only after the animation stops, so the progress drawable is not cleared
        // mid-animation.
        fragment.overlay?.setImageDrawable(null)
        onCompleted()
    }

}
