package com.privario.nucleussmart.pairing.ui.fragment

/**
 * Action to show the progress drawable on the overlay, start its animation
 * and invoke another action when the view is started.
 */
internal class ProgressDrawableOnStart(
    private val fragment: PhysicalPresenceTestFragment,
    private val wrapper: PhysicalPresenceTestFragment.ProgressDrawableUiStateWrapper,
    private val onCompleted: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Order matters: the drawable is shown before its animation starts; onCompleted fires
        // without waiting for the animation.
        fragment.overlay?.setImageDrawable(wrapper.progressDrawable)
        wrapper.progressDrawable.startAnimation()
        onCompleted()
    }

}
