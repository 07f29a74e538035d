/*
 * Shows the screen that reports an unreliable digit-triplet result and offers a retry, reusing the
 * base interstitial's layout and analytics. newInstance stores the activity info, loci, tested
 * locus and locale in the arguments Bundle. The presenter receives the loci as soon as it is
 * created. When onNoAudiometryIssues is called, those same four values go to the activity's
 * navigation so the retry starts with the same ears and locale.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.di.getComponent
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestUnreliableResultNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getNavigation
import java.util.Locale

class DigitTripletTestUnreliableResultFragment :
    BaseDigitTripletTestInterstitialFragment() {

    override val hasLoci: Boolean
        get() = false

    override val backgroundResId: Int
        get() = R.drawable.bg_remote_check_speach_in_noise_blur

    override val analyticsType: AnalyticsInterstitialType
        get() = AnalyticsInterstitialType.INCONSISTENT_TRY_AGAIN

    override val titleText: CharSequence?
        get() = getText(R.string.remote_check_speech_in_noise_unreliable_result_title)

    override val contentText: CharSequence?
        get() = getText(R.string.remote_check_speech_in_noise_unreliable_result_content)

    override val buttonText: CharSequence
        get() = getText(R.string.remote_check_speech_in_noise_unreliable_result_button)

    /**
     * Analytics laterality pairs whether the loci cover both ears with the one locus being tested,
     * so a bilateral run still reports which side failed.
     */
    override val laterality: AnalyticsLaterality
        get() = AnalyticsLaterality(loci.isBilateral(), testedLocus)

    override fun createPresenter(): Interstitial.Presenter {
        // testLoci is set inside also, before the presenter is returned, so the base fragment
        // never sees a presenter without loci.
        return getComponent().interstitialPresenter().also {
            it.testLoci = loci
        }
    }

    override fun onNoAudiometryIssues() {
        // requireActivity throws if the fragment is detached, and the activity must provide this
        // navigation type for the lookup to succeed.
        with(requireActivity().getNavigation<DigitTripletTestUnreliableResultNavigation>()) {
            onDigitTripletTestUnreliableResultTryAgain(info, loci, testedLocus, locale)
        }
    }

    companion object {
        fun newInstance(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus, locale: Locale): DigitTripletTestUnreliableResultFragment {
            return DigitTripletTestUnreliableResultFragment().also {
                // Each put call returns the Bundle, so all four values end up in one arguments
                // Bundle.
                it.arguments = Bundle().putActivityInfo(info).putLoci(loci).putTestedLocus(testedLocus).putLocale(locale)
            }
        }
    }
}
