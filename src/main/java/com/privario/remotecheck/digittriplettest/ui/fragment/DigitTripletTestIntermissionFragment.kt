/*
 * Halfway interstitial of the digit triplet test. newInstance stores the info, loci, tested locus
 * and locale as arguments, and the getters supply texts and analytics data to the base screen.
 * Once no audiometry issues are reported, the activity's intermission navigation continues with
 * the same values.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle
import android.view.View

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestIntermissionNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getNavigation

import java.util.Locale

class DigitTripletTestIntermissionFragment : BaseDigitTripletTestInterstitialFragment() {

    companion object {

        fun newInstance(
            info: ActivityInfo,
            loci: List<Locus>,
            testedLocus: Locus,
            locale: Locale
        ): DigitTripletTestIntermissionFragment {
            val fragment = DigitTripletTestIntermissionFragment()
            fragment.arguments = Bundle().putActivityInfo(info).putLoci(loci)
                .putTestedLocus(testedLocus)
                .putLocale(locale)
            return fragment
        }
    }

    /**
     * Uses the full blur background, unlike the half blur one on the resume screen.
     */
    override val backgroundResId: Int =
        R.drawable.bg_remote_check_speach_in_noise_blur

    override val contentText: CharSequence?
        get() {
            return getText(R.string.remote_check_speech_in_noise_intermission_content)
        }

    override val titleText: CharSequence?
        get() {
            return getText(R.string.remote_check_speech_in_noise_intermission_title)
        }

    override val buttonText: CharSequence
        get() {
            return getText(R.string.remote_check_speech_in_noise_intermission_button)
        }

    /**
     * Analytics laterality pairs whether the loci are bilateral with the tested locus, and both
     * are read fresh from the arguments each time.
     */
    override val laterality: AnalyticsLaterality
        get() {
            val isBilateral = loci.isBilateral()
            return AnalyticsLaterality(isBilateral, testedLocus)
        }

    override val analyticsType: AnalyticsInterstitialType =
        AnalyticsInterstitialType.HALFWAY_IN_DTT

    /**
     * hasLoci is true only when the loci list is bilateral, by the same check that laterality
     * uses.
     */
    override val hasLoci: Boolean
        get() = loci.isBilateral()

    /**
     * Called when no audiometry issues are reported; it forwards the info, loci, tested locus and
     * locale unchanged.
     */
    override fun onNoAudiometryIssues() {
        val requireActivity = requireActivity()
        with(requireActivity.getNavigation<DigitTripletTestIntermissionNavigation>()) {
            onDigitTripletTestIntermissionContinue(info, loci, testedLocus, locale)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The base locus is set from the arguments after the base view setup has run.
        locus = testedLocus
    }
}
