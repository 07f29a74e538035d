package com.privario.nucleussmart.pairing.ui.fragment

import com.privario.sabretooth.util.setGone

/**
 * Action that shows the continue button of
 * [PhysicalPresenceTestFragment.BasePresenceTestPassedUiState].
 */
internal class BasePresenceTestPassedShowContinueButton(
    private val fragment: PhysicalPresenceTestFragment,
) : () -> Unit {

    override fun invoke() {
        // Passing false makes the continue button visible; the button is never hidden here.
        fragment.btnContinue.setGone(false)
    }

}
