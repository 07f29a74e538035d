package com.privario.nucleussmart.pairing.ui.fragment

import android.widget.ImageView
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the [ImageView] for the processor of
 * [PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState].
 */
internal class SP20DoubleTapImgProcessor(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> ImageView? {

    /**
     * Returns null when the current state layout has no img_processor view.
     */
    override fun invoke(): ImageView? = fragment.containerState.findViewById<ImageView>(R.id.img_processor)

}
