/*
 * Handles the your-turn screen's start action by opening the aided threshold test container for
 * the same locus the tutorial run just used.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestYourTurnNavigation
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.container.AidedThresholdTestContainerFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.sabretooth.model.Locus

/**
 * A provider of default [AidedThresholdTestYourTurnNavigation] for starting the [AidedThresholdTestContainerFragment]
 */
interface DefaultAidedThresholdTestYourTurnNavigation : AidedThresholdTestYourTurnNavigation {

    override fun Fragment.onAidedThresholdTestYourTurnStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
    ) {
        // Passes false as the last flag, whereas the intro path that leads into the tutorial
        // passes true.
        navigateToFragment(AidedThresholdTestContainerFragment.newInstance(info, loci, testedLocus, false))
    }

}
