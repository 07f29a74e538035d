/*
 * Passes its test info, loci, tested locus and the four callbacks unchanged to
 * AidedThresholdTestFragment, and overrides only isTutorial, fixed to false, making this the
 * non-tutorial form of that fragment.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.view.View

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

/**
 * Fragment where real test is performed.
 */
class AidedThresholdTestRealFragment(
    info: ActivityInfo,
    loci: List<Locus>,
    testedLocus: Locus,
    onHomeAsUpPressed: View.OnClickListener,
    onBlockView: (Boolean) -> Unit,
    onUnexpectedErrorListener: () -> Unit,
    onCatchTrial: () -> Unit
) : AidedThresholdTestFragment(info, loci, testedLocus, onHomeAsUpPressed, onBlockView, onUnexpectedErrorListener, onCatchTrial) {

    override val isTutorial: Boolean = false
}
