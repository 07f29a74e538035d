/*
 * Runs the aided threshold test in tutorial mode by passing every constructor argument through to
 * AidedThresholdTestFragment and answering true for isTutorial.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.view.View
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

internal class AidedThresholdTestTutorialFragment(
    info: ActivityInfo,
    loci: List<Locus>,
    testedLocus: Locus,
    onHomeAsUpPressed: View.OnClickListener,
    onBlockView: (show: Boolean) -> Unit,
    onUnexpectedErrorListener: () -> Unit
) : AidedThresholdTestFragment(
    info,
    loci,
    testedLocus,
    onHomeAsUpPressed,
    onBlockView,
    onUnexpectedErrorListener
) {

    /**
     * The container factory builds this class when isTutorial is true, and the real-test class
     * otherwise.
     */
    override val isTutorial: Boolean
        get() = true
}
