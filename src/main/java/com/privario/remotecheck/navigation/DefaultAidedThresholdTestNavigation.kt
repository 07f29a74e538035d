/*
 * Routes in-test events of the aided threshold test: finishing a side opens the switch-sides
 * screen, and finishing the test opens either the your-turn screen or an audiogram completion
 * screen.
 */
package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestNavigation
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestSwitchSideFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestYourTurnFragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.sabretooth.model.Locus

/**
 * A provider of default [AidedThresholdTestNavigation]
 */
interface DefaultAidedThresholdTestNavigation : AidedThresholdTestNavigation {

    /**
     * The body is empty, so this provider attaches no navigation action to the toolbar.
     */
    override fun Fragment.onAidedThresholdTestSetupToolbarNavigation(toolbar: Toolbar) {
        // Do nothing here
    }

    override fun Fragment.onAidedThresholdTestSideCompleted(
        info: ActivityInfo,
        loci: List<Locus>,
    ) {
        navigateToFragment(AidedThresholdTestSwitchSideFragment.newInstance(info, loci))
    }

    override fun Fragment.onAidedThresholdTestCompleted(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        isTutorial: Boolean,
    ) {
        // A tutorial run hands the same loci and locus to your-turn, which restarts the container
        // with the flag false; any other run ends on the completion screen.
        navigateToFragment(
            if (isTutorial) AidedThresholdTestYourTurnFragment.newInstance(info, loci, testedLocus)
            else createSimpleCompletedFragment(ActivityType.AUDIOGRAM)
        )
    }
}
