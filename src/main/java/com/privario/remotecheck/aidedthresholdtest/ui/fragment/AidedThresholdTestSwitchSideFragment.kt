/*
 * Shows the interstitial between testing one ear and the next in the aided threshold test, using
 * the shared switch-side screen with this test's blurred background and analytics type. The
 * activity info and loci are written into the fragment arguments by newInstance, and the continue
 * action hands them back to the hosting activity's navigation.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.os.Bundle
import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestSwitchSidesNavigation
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.ui.fragment.interstitial.SwitchSideFragment
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLoci
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.navigation

internal class AidedThresholdTestSwitchSideFragment : SwitchSideFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override val backgroundResId: Int
        get() = R.drawable.bg_remote_check_aided_threshold_test_half_blur

    override val analyticsType: AnalyticsInterstitialType
        get() = AnalyticsInterstitialType.AUDIOMETRY_SWITCH_SIDE

    override fun createPresenter(): Screen.EmptyPresenter = Screen.EmptyPresenter

    /**
     * The laterality reported to analytics takes the last entry of loci as its locus, so the loci
     * list must not be empty, or last() throws NoSuchElementException.
     */
    override val laterality: AnalyticsLaterality get() =
        AnalyticsLaterality(loci.isBilateral(), loci.last())

    override fun onActionClicked() {
        // The hosting activity must implement AidedThresholdTestSwitchSidesNavigation, or this
        // cast throws ClassCastException. Inside with, the continue call is made with the fragment
        // as an explicit receiver.
        with(requireActivity().navigation as AidedThresholdTestSwitchSidesNavigation) {
            this@AidedThresholdTestSwitchSideFragment.onAidedThresholdTestSwitchSidesContinue(info, loci)
        }
    }

    companion object {

        fun newInstance(info: ActivityInfo, loci: List<Locus>): AidedThresholdTestSwitchSideFragment =
            AidedThresholdTestSwitchSideFragment().apply {
                arguments = Bundle().putActivityInfo(info).putLoci(loci)
            }
    }
}
