package com.privario.nucleussmart.pairing.ui.fragment

import android.widget.ImageView
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the [ImageView] for the processor with finger shadow of
 * [PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState].
 */
internal class SP20DoubleTapImgProcessorWithFingerShadow(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> ImageView? {

    /**
     * Returns null when the current state layout has no img_processor_with_finger_shadow view.
     */
    override fun invoke(): ImageView? =
        fragment.containerState.findViewById<ImageView>(R.id.img_processor_with_finger_shadow)

}
