package com.privario.nucleussmart.pairing.ui.fragment

import android.view.View
import com.privario.nucleussmart.pairing.R

/**
 * Action that provides the view for the blink of processor of
 * [PhysicalPresenceTestFragment.SP20DoubleTapProcessorUiState].
 */
internal class SP20DoubleTapImgProcessorBlink(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> View? {

    /**
     * Typed as View, not ImageView, so the blink view may be any view type.
     */
    override fun invoke(): View? = fragment.containerState.findViewById<View>(R.id.img_processor_blink)

}
