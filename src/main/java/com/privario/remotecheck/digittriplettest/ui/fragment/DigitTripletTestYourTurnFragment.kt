/*
 * Shows the "your turn" interstitial that comes before the digit-triplet test for one tested ear.
 * The activity info, loci, tested locus and locale are all read from the arguments Bundle that
 * newInstance fills, so a fragment created any other way fails on first access. After the view is
 * created, the base's locus is set to the tested ear. onYourTurnStart passes the start request to
 * the presenter. onNoAudiometryIssues sends the same four values to the activity's navigation to
 * start the test.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle
import android.view.View
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.ui.fragment.interstitial.YourTurnFragment
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLocale
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.di.getComponent
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestYourTurnNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getNavigation
import java.util.Locale

class DigitTripletTestYourTurnFragment : YourTurnFragment() {

    override val backgroundResId: Int
        get() = R.drawable.bg_remote_check_speach_in_noise_half_blur

    override val analyticsType: AnalyticsInterstitialType
        get() = AnalyticsInterstitialType.BEGIN_AUDIOMETRY_TEST

    override val laterality: AnalyticsLaterality
        get() = AnalyticsLaterality(isBilateral = loci.isBilateral(), locus = testedLocus)

    /**
     * These getters read the Bundle again on every access instead of caching it, and
     * requireArguments throws IllegalStateException when no arguments were set.
     */
    override val loci: List<Locus>
        get() = requireArguments().getLoci()

    private val info: ActivityInfo
        get() = requireArguments().getActivityInfo()

    private val testedLocus: Locus
        get() = requireArguments().getTestedLocus()

    private val locale: Locale
        get() = requireArguments().getLocale()

    override fun createPresenter(): Interstitial.Presenter {
        return getComponent().interstitialPresenter().also {
            it.testLoci = loci
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so base view setup is done before the tested ear is
        // assigned.
        locus = testedLocus
    }

    override fun onNoAudiometryIssues() {
        with(requireActivity().getNavigation<DigitTripletTestYourTurnNavigation>()) {
            // The values are forwarded unchanged, so the test screen gets the same ear and locale
            // this screen was built with.
            onDigitTripletTestYourTurnStart(info, loci, testedLocus, locale)
        }
    }

    override fun onYourTurnStart() {
        // Only the presenter is notified here; moving on to the test itself happens in
        // onNoAudiometryIssues.
        presenter.processStartTest()
    }

    companion object {
        /**
         * The locale comes before testedLocus here, which is the reverse of the unreliable-result
         * factory, so positional callers must use this order.
         */
        fun newInstance(info: ActivityInfo, loci: List<Locus>, locale: Locale, testedLocus: Locus): DigitTripletTestYourTurnFragment {
            return DigitTripletTestYourTurnFragment().also {
                it.arguments = Bundle()
                    .putActivityInfo(info)
                    .putLoci(loci)
                    .putLocale(locale)
                    .putTestedLocus(testedLocus)
            }
        }
    }
}
