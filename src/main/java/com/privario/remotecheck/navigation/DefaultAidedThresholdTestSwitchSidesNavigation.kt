/*
 * Handles the switch-sides screen's continue action by reopening the aided threshold test
 * container on the last locus of the given list.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestSwitchSidesNavigation
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.container.AidedThresholdTestContainerFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.sabretooth.model.Locus

/**
 * A provider of default [AidedThresholdTestSwitchSidesNavigation] for starting the [AidedThresholdTestContainerFragment]
 * on the last locus in the list of loci
 */
interface DefaultAidedThresholdTestSwitchSidesNavigation : AidedThresholdTestSwitchSidesNavigation {

    override fun Fragment.onAidedThresholdTestSwitchSidesContinue(info: ActivityInfo, loci: List<Locus>) {
        // The tested locus is always the last entry, so for loci [A, B] the container gets B; an
        // empty list makes last() throw NoSuchElementException.
        navigateToFragment(
            AidedThresholdTestContainerFragment.newInstance(
                info,
                loci,
                loci.last(),
                false
            )
        )
    }

}
