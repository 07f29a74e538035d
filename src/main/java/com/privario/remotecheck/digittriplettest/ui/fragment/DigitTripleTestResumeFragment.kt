/*
 * Resume screen for the digit triplet test. newInstance packs the activity info, loci, locale and
 * tested locus into the arguments. The presenter gets the loci for its state reset, and starting
 * the test hands those values to the resume navigation on the host activity.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.remotecheck.core.ui.fragment.interstitial.BaseResumeFragment
import com.privario.remotecheck.core.utils.getLocale
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.di.getComponent
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestResumeNavigation
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getNavigation

import java.util.Locale

class DigitTripleTestResumeFragment : BaseResumeFragment() {

    companion object {

        fun newInstance(
            info: ActivityInfo,
            loci: List<Locus>,
            testedLocus: Locus,
            locale: Locale
        ): DigitTripleTestResumeFragment {
            val fragment = DigitTripleTestResumeFragment()
            // The put calls chain on the same Bundle, and the locale read back below comes from
            // these arguments.
            fragment.arguments = Bundle().putActivityInfo(info).putLoci(loci)
                .putLocale(locale)
                .putTestedLocus(testedLocus)
            return fragment
        }
    }

    override val backgroundResId: Int =
        R.drawable.bg_remote_check_speach_in_noise_half_blur

    private val locale: Locale
        get() {
            return requireArguments().getLocale()
        }

    /**
     * Builds the state reset presenter from the component and hands it the loci before returning
     * it.
     */
    override fun createPresenter(): InterstitialStateReset.Presenter {
        val component = getComponent()
        val presenter = component.interstitialStateReset()
        presenter.testLoci = loci
        return presenter
    }

    override fun onStartTest() {
        // Looks up the activity's resume navigation and passes the info, loci, tested locus and
        // locale on so the test can continue.
        val requireActivity = requireActivity()
        with(requireActivity.getNavigation<DigitTripletTestResumeNavigation>()) {
            onDigitTripletTestResumeContinue(info, loci, testedLocus, locale)
        }
    }

}
