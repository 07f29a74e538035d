package com.privario.nucleussmart.pairing.ui.fragment

import android.widget.ImageView
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the [ImageView] for the processor of
 * [PhysicalPresenceTestFragment.SP20PresenceTestPassedUiState].
 */
internal class SP20PresenceTestPassedImgProcessor(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> ImageView? {

    /**
     * Shares the id img_processor with the other SP20 states, so it finds whichever layout is
     * currently in containerState.
     */
    override fun invoke(): ImageView? = fragment.containerState.findViewById<ImageView>(R.id.img_processor)

}
