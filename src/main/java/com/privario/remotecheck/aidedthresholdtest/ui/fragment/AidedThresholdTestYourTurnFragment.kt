/*
 * Shows the "your turn" interstitial before one ear is tested in the aided threshold test.
 * newInstance stores the activity info, the loci and the tested locus in the arguments, and the
 * getters read them back. The presenter from the component checks whether the test can start; when
 * no audiometry issues are found, the activity's navigation is asked to start the test for the
 * tested locus.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.os.Bundle
import android.view.View
import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.aidedthresholdtest.di.getComponent
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestYourTurnNavigation
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.ui.fragment.interstitial.YourTurnFragment
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.navigation

internal class AidedThresholdTestYourTurnFragment : YourTurnFragment() {

    override val backgroundResId: Int
        get() = R.drawable.bg_remote_check_aided_threshold_test_half_blur

    override val analyticsType: AnalyticsInterstitialType
        get() = AnalyticsInterstitialType.BEGIN_AUDIOMETRY_TEST

    /**
     * The arguments are read again on each access instead of being cached, so the values come from
     * the bundle that newInstance wrote. requireArguments throws IllegalStateException if no
     * arguments were set.
     */
    private val info get() = requireArguments().getActivityInfo()

    override val loci get() = requireArguments().getLoci()

    private val testedLocus get() = requireArguments().getTestedLocus()

    /**
     * testLoci is given the full loci list, not only the tested locus, before the presenter is
     * returned to the base class.
     */
    override fun createPresenter(): Interstitial.Presenter = getComponent()
        .interstitialPresenter()
        .apply {
            testLoci = loci
        }

    override val laterality: AnalyticsLaterality get() =
        AnalyticsLaterality(loci.isBilateral(), testedLocus)

    override fun onYourTurnStart() {

        // This only starts the presenter's check; navigation happens later, in
        // onNoAudiometryIssues.
        presenter.processStartTest()
    }

    override fun onNoAudiometryIssues() {
        // The hosting activity must implement AidedThresholdTestYourTurnNavigation, or this cast
        // throws ClassCastException.
        with(requireActivity().navigation as AidedThresholdTestYourTurnNavigation) {
            onAidedThresholdTestYourTurnStart(info, loci, testedLocus)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base class's locus is set from the arguments only after super.onViewCreated has run.
        locus = testedLocus
    }


    companion object {
        fun newInstance(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus) =
            AidedThresholdTestYourTurnFragment().apply {
                arguments = Bundle()
                    .putActivityInfo(info)
                    .putLoci(loci)
                    .putTestedLocus(testedLocus)
            }
    }
}
