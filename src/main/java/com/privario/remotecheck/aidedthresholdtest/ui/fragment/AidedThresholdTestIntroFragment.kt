/*
 * Supplies the aided threshold test's intro content to BaseAudioTestIntroFragment: title,
 * background, button text, analytics type, and a body built from an HTML string resource formatted
 * with hex colours for each ear. Which body is used depends on the inherited isBilateral and
 * testedLocus values. newInstance stores activity info, loci, index and tested locus in the
 * arguments Bundle. Starting the test hands info, loci and testedLocus to the activity's
 * AidedThresholdTestIntroNavigation, and the presenter is an InterstitialStateReset given the same
 * loci.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.os.Bundle

import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.aidedthresholdtest.di.getComponent
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestIntroNavigation
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.remotecheck.core.ui.fragment.BaseAudioTestIntroFragment
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putIndex
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.getNavigation

/**
 * Contains the instructions and explains how the aided threshold test is performed.
 */
class AidedThresholdTestIntroFragment : BaseAudioTestIntroFragment() {

    override val introTitleResId: Int
        get() = R.string.remote_check_aided_threshold_test_intro_title
    override val introBackgroundResId: Int
        get() = R.drawable.bg_remote_check_audiogram_intro

    override val contentText: CharSequence
        get() {
            val text = if (isBilateral) {
                // Two format arguments, the right colour then the left colour, each as a hex
                // string, so the resource must expect them in that order.
                getString(
                    R.string.remote_check_aided_threshold_test_intro_description_bilateral,
                    ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(Locus.RIGHT)),
                    ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(Locus.LEFT))
                )
            } else {
                // Four format arguments: the tested side's hex colour and lowercase name, then the
                // opposite side's, with names chosen through getLocusValue from the left and right
                // lowercase strings.
                getString(
                    R.string.remote_check_aided_threshold_test_intro_description_unilateral,
                    ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(testedLocus)),
                    getString(getLocusValue(testedLocus, R.string.locus_left_lowercase, R.string.locus_right_lowercase)),
                    ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(testedLocus.opposite)),
                    getString(getLocusValue(testedLocus.opposite, R.string.locus_left_lowercase, R.string.locus_right_lowercase))
                )
            }

            // The formatted text is parsed as HTML into styled text, and trim removes leading and
            // trailing whitespace from the result.
            return CompatUtils.makeSpannedFromHtml(text).trim()
        }

    override val buttonText: CharSequence
        get() = getText(R.string.remote_check_aided_threshold_test_intro_button)

    override val analyticsActivityType: AnalyticsActivityType
        get() = AnalyticsActivityType.AUDIOGRAM

    override fun onStartTest() {
        // Navigation is looked up on the hosting activity, which must provide
        // AidedThresholdTestIntroNavigation; requireActivity throws if the fragment is not
        // attached.
        with(requireActivity().getNavigation<AidedThresholdTestIntroNavigation>()) {
            onAidedThresholdTestIntroStart(info, loci, testedLocus)
        }
    }

    companion object {
        /**
         * Creates instance of [AidedThresholdTestIntroFragment].
         *
         * @param index       The index of the test
         * @param info        Information about the activity
         * @param loci        The list of loci
         * @param testedLocus The tested locus
         * @return the fragment
         */
        fun newInstance(index: Int, info: ActivityInfo, loci: List<Locus>, testedLocus: Locus) =
            AidedThresholdTestIntroFragment().apply {
                // Values go into the arguments Bundle rather than fields, so they survive the
                // system recreating the fragment.
                arguments = Bundle().putActivityInfo(info).putLoci(loci).putIndex(index).putTestedLocus(testedLocus)
            }
    }

    /**
     * The presenter created by the component receives this fragment's loci as testLoci before it
     * is returned.
     */
    override fun createPresenter(): InterstitialStateReset.Presenter =
        getComponent().interstitialStateReset().apply { testLoci = loci }
}
