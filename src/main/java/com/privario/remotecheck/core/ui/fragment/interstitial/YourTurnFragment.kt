/*
 * Base for the your-turn interstitial that starts the activity, with subclasses supplying the loci
 * and the start action. The locus highlight is shown only when isBilateral returns true for those
 * loci.
 */
package com.privario.remotecheck.core.ui.fragment.interstitial

import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.sabretooth.model.Locus

abstract class YourTurnFragment : InterstitialFragment<Interstitial.View, Interstitial.Presenter>(),
    Interstitial.View {

    protected abstract val loci: List<Locus>

    override val hasLoci: Boolean
        get() = loci.isBilateral()

    override val titleText: CharSequence?
        get() = getText(R.string.remote_check_your_turn_begin_test_title)

    override val contentText: CharSequence?
        get() = getText(R.string.remote_check_your_turn_begin_test_content)

    override val buttonText: CharSequence
        get() = getText(R.string.remote_check_start_activity)

    protected abstract fun onYourTurnStart()

    override fun onActionClicked() {
        // The button is disabled before starting, so repeated taps do nothing until onStart, an
        // issue dialog or diagnostics re-enables it.
        isFooterButtonEnabled = false
        onYourTurnStart()
    }

    override fun onShowAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean) {
        showAudiometryIssue(issue, isBilateral)
    }

    override fun onShowSendDiagnostics() {
        showSendDiagnostics()
    }
}
