/*
 * Shared base for the digit triplet test interstitial screens. It reads the locale, loci, tested
 * locus and activity info from the fragment arguments, and builds the interstitial presenter with
 * those loci. It also forwards the view callbacks for starting the test, audiometry issues,
 * diagnostics and errors to the base fragment's helpers.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.ui.fragment.interstitial.InterstitialFragment
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLocale
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.digittriplettest.di.getComponent
import com.privario.sabretooth.model.Locus

import java.util.Locale

abstract class BaseDigitTripletTestInterstitialFragment :
        InterstitialFragment<Interstitial.View, Interstitial.Presenter>(), Interstitial.View {

    /**
     * Each getter reads the arguments again on every access, and requireArguments throws if none
     * were set, so subclasses must supply them when they create the fragment.
     */
    protected val locale: Locale
        get() = requireArguments().getLocale()

    protected val loci: List<Locus>
        get() = requireArguments().getLoci()

    protected val testedLocus: Locus
        get() = requireArguments().getTestedLocus()

    protected val info: ActivityInfo
        get() = requireArguments().getActivityInfo()

    override fun createPresenter(): Interstitial.Presenter {
        val component = getComponent()
        val presenter = component.interstitialPresenter()
        presenter.testLoci = loci
        return presenter
    }

    /**
     * Turns the footer button off before handing the start to the presenter; nothing here turns it
     * back on.
     */
    override fun onActionClicked() {
        isFooterButtonEnabled = false
        presenter.processStartTest()
    }

    override fun onShowAudiometryIssue(
            issue: AudiometrySessionIssue,
            isBilateral: Boolean
        ) {
        showAudiometryIssue(issue, isBilateral)
    }

    override fun onShowSendDiagnostics() {
        showSendDiagnostics()
    }

    override fun showError(error: Interstitial.Error) {
        super<Interstitial.View>.showError(error)
    }

}
