/*
 * Handles the aided threshold test intro's start action by moving from the intro to the test
 * container for the chosen locus, with the full list of loci.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestIntroNavigation
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.container.AidedThresholdTestContainerFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.sabretooth.model.Locus

/**
 * A provider of default [AidedThresholdTestIntroNavigation] for starting the [AidedThresholdTestContainerFragment]
 */
interface DefaultAidedThresholdTestIntroNavigation : AidedThresholdTestIntroNavigation {

    override fun Fragment.onAidedThresholdTestIntroStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        // Passes true as the last flag, unlike the resume, switch-sides and your-turn paths, which
        // all pass false.
        navigateToFragment(AidedThresholdTestContainerFragment.newInstance(info, loci, testedLocus, true))
    }

}
