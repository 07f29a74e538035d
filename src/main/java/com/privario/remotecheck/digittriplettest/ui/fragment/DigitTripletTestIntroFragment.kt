/*
 * Builds the intro screen of the speech in noise test and starts the test from it. newInstance
 * packs the index, activity info, loci, tested locus and locale into the argument bundle, and the
 * locale getter reads it back from there. createPresenter takes the interstitial state reset
 * presenter from the module component and gives it the loci. A start tap disables the footer
 * button and calls the presenter's processStartTest. onStartTest passes info, loci, tested locus
 * and locale to the activity's intro navigation. contentText fills a bilateral or unilateral
 * template with side colours and names, then parses it as HTML.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.remotecheck.core.ui.fragment.BaseAudioTestIntroFragment
import com.privario.remotecheck.core.utils.getLocale
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putIndex
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.di.getComponent
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestIntroNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.getNavigation

import java.util.Locale

/**
 * Introduction screen of the digit triplet (speech in noise) test
 */
internal class DigitTripletTestIntroFragment : BaseAudioTestIntroFragment() {

    companion object {

        /**
         * Create a new instance of [DigitTripletTestIntroFragment]
         */
        fun newInstance(
            index: Int,
            info: ActivityInfo,
            loci: List<Locus>,
            testedLocus: Locus,
            locale: Locale
        ): DigitTripletTestIntroFragment {
            // Each put helper returns the bundle, so the five values can be chained into one
            // bundle.
            val args = Bundle()
                .putActivityInfo(info)
                .putLoci(loci)
                .putLocale(locale)
                .putIndex(index)
                .putTestedLocus(testedLocus)

            // The values go in through arguments rather than constructor parameters, so they stay
            // available when Android recreates the fragment.
            return DigitTripletTestIntroFragment()
                .apply { arguments = args }
        }
    }

    /**
     * The locale is read from the arguments on every access instead of being cached in a field.
     */
    private val locale
        get() = requireArguments().getLocale()

    public override fun createPresenter(): InterstitialStateReset.Presenter {
        // testLoci is set inside apply, so the presenter already has the loci when it is returned.
        return getComponent().interstitialStateReset()
            .apply {
                testLoci = loci
            }
    }

    @get:StringRes
    override val introTitleResId: Int
        get() = R.string.remote_check_speech_in_noise_title

    @get:DrawableRes
    override val introBackgroundResId: Int
        get() = R.drawable.bg_remote_check_speach_in_noise_intro

    override val analyticsActivityType: AnalyticsActivityType get() {
        return AnalyticsActivityType.SPEECH_IN_NOISE
    }

    override fun onStartClicked() {
        // Disabling the button first means a second tap cannot call processStartTest again while
        // the first request is still running.
        setFooterButtonEnabled(false)
        presenter.processStartTest()
    }

    override fun onStartTest() {
        with(requireActivity().getNavigation<DigitTripletTestIntroNavigation>()) {
            // info, loci and testedLocus come from the base fragment, and locale comes from this
            // fragment's arguments.
            onDigitTripletTestIntroStart(info, loci, testedLocus, locale)
        }
    }

    override val contentText: CharSequence get() {
        // In the bilateral case the right colour is passed before the left one, so the template's
        // placeholders must expect that order.
        return if (isBilateral) {
            val left = ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(Locus.LEFT))
            val right = ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(Locus.RIGHT))

            getString(R.string.remote_check_speech_in_noise_intro_description_bilateral, right, left)
        } else {
            // Despite its name, color holds the tested locus, and every colour and side name below
            // is derived from it or from its opposite.
            val color = testedLocus

            // The first pair describes the tested side and the second pair describes the opposite
            // side; for a tested LEFT, the left colour and its lowercase name come first and the
            // right pair follows.
            val first = ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(color))
            val firstPosition = getLocusValue(color, R.string.locus_left_lowercase, R.string.locus_right_lowercase)

            val second = ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(color.opposite))
            val secondPosition = getLocusValue(color.opposite, R.string.locus_left_lowercase, R.string.locus_right_lowercase)

            // The template takes four arguments in the order colour, side name, colour, side name.
            getString(
                R.string.remote_check_speech_in_noise_intro_description_unilateral,
                first,
                getString(firstPosition),
                second,
                getString(secondPosition)
            )
        }
            .let { CompatUtils.makeSpannedFromHtml(it) }
            .trim()
    }

    override val buttonText: CharSequence get() {
        return getText(R.string.remote_check_speech_in_noise_intro_button)
    }
}
