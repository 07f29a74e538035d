/*
 * Shows the interstitial that asks the user to switch sides between the two halves of the digit
 * triplet test. newInstance stores activity info, loci and locale in the arguments. The screen
 * needs no presenter logic, so it uses the shared empty presenter. Analytics record a switch-side
 * interstitial for the last locus in the list. The continue action passes info, loci and locale to
 * the activity's switch-sides navigation.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.ui.fragment.interstitial.SwitchSideFragment
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.getLocale
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestSwitchSidesNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.getNavigation

import java.util.Locale

/**
 * Interstitial screen asking to switch sides during the digit triplet test.
 */
internal class DigitTripletTestSwitchSideFragment : SwitchSideFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    companion object {

        fun newInstance(
            info: ActivityInfo,
            loci: List<Locus>,
            locale: Locale
        ): DigitTripletTestSwitchSideFragment {
            val args = Bundle().putActivityInfo(info).putLoci(loci)
                .putLocale(locale)
            return DigitTripletTestSwitchSideFragment().apply { arguments = args }
        }
    }

    /**
     * The locale is read from the arguments on every access; loci and info come from the base
     * fragment.
     */
    private val locale
        get() = requireArguments().getLocale()

    override val backgroundResId = R.drawable.bg_remote_check_speach_in_noise_half_blur

    /**
     * Screen.EmptyPresenter is a shared object, so no presenter instance is created for this
     * screen.
     */
    override fun createPresenter() = Screen.EmptyPresenter

    /**
     * last() throws on an empty list, so loci must hold at least one entry; for [LEFT, RIGHT] the
     * reported locus is RIGHT.
     */
    override val laterality get() = AnalyticsLaterality(loci.isBilateral(), loci.last())

    override val analyticsType = AnalyticsInterstitialType.AUDIOMETRY_SWITCH_SIDE

    override fun onActionClicked() {
        with(requireActivity().getNavigation<DigitTripletTestSwitchSidesNavigation>()) {
            // The side switch is handled by the next screen; this one only forwards the values it
            // received unchanged.
            onDigitTripletTestSwitchSidesContinue(info, loci, locale)
        }
    }
}
