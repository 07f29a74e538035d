/*
 * Looks up the direction arrow image in the fragment's state container for the remove-processor UI
 * state.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.widget.ImageView
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the direction imageView of
 * [PhysicalPresenceTestFragment.BaseRemoveProcessorUiState].
 */
internal class BaseRemoveProcessorImgDirection(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> ImageView? {

    /**
     * Returns null if no view with that id is present.
     */
    override fun invoke(): ImageView? =
        fragment.binding.containerState.findViewById<ImageView>(R.id.img_direction)

}
