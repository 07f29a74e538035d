/*
 * Shows the screen the user sees after failing the digit triplet practice, with one way to
 * continue and one way to leave. newInstance stores only the loci and the tested locus, and the
 * private getters read them back on each access. Continue disables the footer button and calls the
 * continue navigation. Pressing back calls the exit navigation and logs the screen as aborted.
 * Analytics record a practice-failed interstitial whose laterality comes from the loci and the
 * tested locus.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle
import android.view.View

import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.ui.fragment.interstitial.InterstitialFragment
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestTestFailedNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.getNavigation

internal class DigitTripletTestTestFailedFragment : InterstitialFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    companion object {

        /**
         * Unlike the other test screens, this one stores no activity info or locale, and both
         * navigation calls take no arguments.
         */
        fun newInstance(
            loci: List<Locus>,
            testedLocus: Locus
        ): DigitTripletTestTestFailedFragment {
            val args = Bundle().putLoci(loci).putTestedLocus(testedLocus)

            return DigitTripletTestTestFailedFragment().apply { arguments = args }
        }
    }

    /**
     * These getters are private to this class because its base InterstitialFragment is given only
     * these two values through the arguments.
     */
    private val loci: List<Locus>
        get() = requireArguments().getLoci()

    private val testedLocus: Locus
        get() = requireArguments().getTestedLocus()

    override fun createPresenter() = Screen.EmptyPresenter

    override val analyticsType = AnalyticsInterstitialType.PRACTICE_FAILED_DTT

    /**
     * The bilateral flag comes from the whole loci list, while the reported side is the locus
     * whose practice failed.
     */
    override val laterality get() = AnalyticsLaterality(loci.isBilateral(), testedLocus)

    override val backgroundResId: Int
        get() = R.drawable.bg_remote_check_speach_in_noise_blur

    override val contentText: CharSequence get() {
        return getText(R.string.remote_check_speech_in_noise_failed_content)
    }

    override val buttonText: CharSequence get() {
        return getText(R.string.remote_check_continue)
    }

    override fun onActionClicked() {
        // Disabling the button before navigating keeps a repeated tap from sending a second
        // continue event.
        isFooterButtonEnabled = false
        with(requireActivity().getNavigation<DigitTripletTestTestFailedNavigation>()) {
            onDigitTripletTestTestFailedContinue()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler is set after super.onViewCreated, so this exit behaviour replaces whatever
        // back handling the base set up during view creation.
        onBackPressedHandler = {
            with(requireActivity().getNavigation<DigitTripletTestTestFailedNavigation>()) {
                // Navigation to the exit happens first, and the aborted operation is logged after
                // it.
                onDigitTripletTestTestFailedExit()
            }
            logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
        }
    }
}
