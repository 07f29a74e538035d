/*
 * Shows the interstitial that asks the user to put the hearing device back on, then continues the
 * test flow. newInstance stores activity info, tested locus, locale and a test-failed flag in the
 * arguments. The continue action passes all four to the activity's put-back navigation. Analytics
 * always record this screen as a put-back interstitial for the single tested locus. The screen
 * declares that it carries no loci, and it ignores the no-audiometry-issues callback.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestPutBackDeviceNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getNavigation

import java.util.Locale

/**
 * Interstitial screen asking to put the hearing device back on.
 */
internal class DigitTripletTestPutBackDeviceFragment : BaseDigitTripletTestInterstitialFragment() {

    companion object {

        private const val ARG_IS_TEST_FAILED = "is_test_failed"

        fun newInstance(
            info: ActivityInfo,
            testedLocus: Locus,
            locale: Locale,
            isTestFailed: Boolean
        ): DigitTripletTestPutBackDeviceFragment {
            // The failed flag has no put helper, so it is added with putBoolean inside apply,
            // which still returns the bundle.
            val args = Bundle().putActivityInfo(info).putTestedLocus(testedLocus).putLocale(locale)
                .apply {
                    putBoolean(ARG_IS_TEST_FAILED, isTestFailed)
                }
            return DigitTripletTestPutBackDeviceFragment().apply { arguments = args }
        }
    }

    /**
     * If the key were absent, getBoolean would return false, which would make the test count as
     * not failed.
     */
    private val isTestFailed: Boolean
        get() = requireArguments().getBoolean(ARG_IS_TEST_FAILED)

    override val backgroundResId = R.drawable.bg_remote_check_speach_in_noise_blur

    /**
     * The first argument is false here, where the other screens pass the bilateral flag, so this
     * screen always reports a single side.
     */
    override val laterality get() = AnalyticsLaterality(false, testedLocus)

    override val analyticsType = AnalyticsInterstitialType.PUT_BACK_HEARING_DEVICE

    override val contentText: CharSequence get() = getText(R.string.remote_check_speech_in_noise_put_back_device_content)

    override val buttonText: CharSequence get() = getText(R.string.remote_check_continue)

    /**
     * newInstance puts no loci in the arguments, which is consistent with this false value.
     */
    override val hasLoci = false

    override fun onActionClicked() {
        with(requireActivity().getNavigation<DigitTripletTestPutBackDeviceNavigation>()) {
            // isTestFailed is forwarded unchanged, so the next step of the flow decides what a
            // failed test leads to.
            onDigitTripletTestPutBackDeviceContinue(info, testedLocus, locale, isTestFailed)
        }
    }

    override fun onNoAudiometryIssues() {
        // Not handled on this screen
    }
}
