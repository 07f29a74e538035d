package com.privario.nucleussmart.pairing.ui.fragment

import android.widget.ImageView
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the tapping hand [ImageView] of
 * [PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState].
 */
internal class SP20DoubleTapImgTappingHand(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> ImageView? {

    /**
     * Returns null when the current state layout has no img_hand_tapping view.
     */
    override fun invoke(): ImageView? = fragment.containerState.findViewById<ImageView>(R.id.img_hand_tapping)

}
