package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

/**
 * Default implementation of [RemoteCheckAidedThresholdTestNavigation].
 */
internal interface DefaultRemoteCheckAidedThresholdTestNavigation :
    RemoteCheckAidedThresholdTestNavigation,
    DefaultAidedThresholdTestIntroNavigation,
    DefaultAidedThresholdTestContainerNavigation,
    DefaultAidedThresholdTestNavigation,
    DefaultAidedThresholdTestYourTurnNavigation,
    DefaultAidedThresholdTestSwitchSidesNavigation,
    DefaultAidedThresholdTestResumeNavigation {

    /**
     * Each override below picks one parent with super<...> because several inherited default
     * interfaces declare the same member, and Kotlin then requires an explicit choice.
     */
    override fun Fragment.onAidedThresholdTestCompleted(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        showResults: Boolean
    ) {
        // Completion of the whole test is handled by the test navigation, not the your-turn or
        // container defaults.
        super<DefaultAidedThresholdTestNavigation>.onAidedThresholdTestCompleted(
            info,
            loci,
            testedLocus,
            showResults
        )
    }

    override fun Fragment.onAidedThresholdTestYourTurnStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        super<DefaultAidedThresholdTestYourTurnNavigation>.onAidedThresholdTestYourTurnStart(
            info,
            loci,
            testedLocus
        )
    }

    override fun Fragment.onAidedThresholdTestIntroStart(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        super<DefaultAidedThresholdTestIntroNavigation>.onAidedThresholdTestIntroStart(
            info,
            loci,
            testedLocus
        )
    }

    override fun Fragment.onAidedThresholdTestSwitchSidesContinue(
        info: ActivityInfo,
        loci: List<Locus>
    ) {
        // Continuing after switching sides carries no tested locus; the switch-sides default
        // decides which locus comes next from loci.
        super<DefaultAidedThresholdTestSwitchSidesNavigation>.onAidedThresholdTestSwitchSidesContinue(
            info,
            loci
        )
    }

    override fun Fragment.onAidedThresholdTestSideCompleted(
        info: ActivityInfo,
        loci: List<Locus>
    ) {
        // A single side finishing is routed through the test navigation, the same parent that
        // handles overall completion.
        super<DefaultAidedThresholdTestNavigation>.onAidedThresholdTestSideCompleted(
            info,
            loci
        )
    }

    override fun Fragment.onAidedThresholdTestResumeContinue(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        super<DefaultAidedThresholdTestResumeNavigation>.onAidedThresholdTestResumeContinue(
            info,
            loci,
            testedLocus
        )
    }

    /**
     * Toolbar setup for the test screens comes from the test navigation, so all test screens share
     * its back behaviour.
     */
    override fun Fragment.onAidedThresholdTestSetupToolbarNavigation(toolbar: Toolbar) {
        super<DefaultAidedThresholdTestNavigation>.onAidedThresholdTestSetupToolbarNavigation(toolbar)
    }

    /**
     * Leaving the test container uses the container default, which differs from the plain test
     * navigation.
     */
    override fun Fragment.onAidedThresholdTestContainerExit() {
        super<DefaultAidedThresholdTestContainerNavigation>.onAidedThresholdTestContainerExit()
    }

}
