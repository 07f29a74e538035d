package com.privario.nucleussmart.pairing.ui.fragment

import android.widget.ImageView
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the image view for the directional arrow of
 * [PhysicalPresenceTestFragment.BasePresenceTestPassedUiState].
 */
internal class BasePresenceTestPassedImgDirection(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> ImageView? {

    /**
     * Returns null when the current state layout in containerState has no view with id
     * img_direction.
     */
    override fun invoke(): ImageView? = fragment.containerState.findViewById<ImageView>(R.id.img_direction)

}
