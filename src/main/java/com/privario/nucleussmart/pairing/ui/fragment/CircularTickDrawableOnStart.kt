package com.privario.nucleussmart.pairing.ui.fragment

/**
 * Action to show the tick on the overlay
 * and invoke another action after a delay when the view is started.
 */
internal class CircularTickDrawableOnStart(
    private val fragment: PhysicalPresenceTestFragment,
    private val wrapper: PhysicalPresenceTestFragment.CircularTickDrawableUiStateWrapper,
    private val onCompleted: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // The tick is built from the wrapper's laterality and locus, with false passed as
        // createTick's third argument.
        fragment.overlay?.setImageDrawable(
            with(wrapper) { fragment.createTick(laterality, locus, false) }
        )
        // onCompleted runs only after the 600 ms delay, leaving the tick visible for that long.
        fragment.post(600L, onCompleted)
    }

}
