package com.privario.nucleussmart.pairing.ui.fragment

/**
 * Action to clear the overlay drawable and invoke [onCompleted] when the view is destroyed.
 */
internal class CircularTickDrawableOnDestroyView(
    private val fragment: PhysicalPresenceTestFragment,
    private val onCompleted: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // The overlay is optional, so clearing is skipped when it is null, but onCompleted still
        // runs.
        fragment.overlay?.setImageDrawable(null)
        onCompleted()
    }

}
