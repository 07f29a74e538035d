package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.os.Bundle

import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.aidedthresholdtest.di.getComponent
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestResumeNavigation
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.remotecheck.core.ui.fragment.interstitial.BaseResumeFragment
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getNavigation

/**
 * Hosts the resume interface of the aided threshold test.
 */
class AidedThresholdTestResumeFragment : BaseResumeFragment() {

    override val backgroundResId = R.drawable.bg_remote_check_aided_threshold_test_half_blur

    /**
     * The presenter reads the loci from the arguments set in newInstance, so those arguments must
     * be present first.
     */
    override fun createPresenter(): InterstitialStateReset.Presenter =
        getComponent().interstitialStateReset().apply { testLoci = loci }

    /**
     * Continuing passes the same info, loci and tested locus on to navigation so the test resumes
     * with the same setup.
     */
    override fun onStartTest() {
        with(requireActivity().getNavigation<AidedThresholdTestResumeNavigation>()) {
            onAidedThresholdTestResumeContinue(info, loci, testedLocus)
        }
    }

    companion object {
        /**
         * Creates instance of [AidedThresholdTestResumeFragment]
         *
         * @param info        [ActivityInfo] to start with
         * @param loci        The list of locus for the test
         * @param testedLocus The tested locus
         * @return the [AidedThresholdTestResumeFragment]
         */
        fun newInstance(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus) =
            AidedThresholdTestResumeFragment().apply {
                // Unlike the intro fragment, no index is stored; only info, loci and tested locus
                // are put.
                arguments = Bundle().putActivityInfo(info).putLoci(loci).putTestedLocus(testedLocus)
            }
    }
}
