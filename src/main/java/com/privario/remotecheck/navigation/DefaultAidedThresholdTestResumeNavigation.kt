/*
 * Handles the resume screen's continue action by moving to the aided threshold test container for
 * the given locus and loci.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestResumeNavigation
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.container.AidedThresholdTestContainerFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.sabretooth.model.Locus

/**
 * A provider of default [AidedThresholdTestResumeNavigation] for starting the [AidedThresholdTestContainerFragment]
 */
interface DefaultAidedThresholdTestResumeNavigation : AidedThresholdTestResumeNavigation {

    /**
     * The loci and tested locus are passed through unchanged.
     */
    override fun Fragment.onAidedThresholdTestResumeContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
    ) {
        // The false flag matches the switch-sides and your-turn paths; among these providers, only
        // the intro passes true.
        navigateToFragment(AidedThresholdTestContainerFragment.newInstance(info, loci, testedLocus, false))
    }
}
