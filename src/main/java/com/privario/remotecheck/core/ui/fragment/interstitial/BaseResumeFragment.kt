/*
 * Shows the ready-to-continue interstitial for a resumed test and connects it to the
 * InterstitialStateReset presenter. Text, analytics type and laterality come from string resources
 * and from the fragment's arguments, and are recomputed on each read. Once the view exists, the
 * last entry of the argument loci becomes the highlighted locus. Presenter callbacks map onto the
 * base class helpers: footer button state, audiometry issue and diagnostics dialogs, a loading
 * overlay and the security token upgrade error.
 */
package com.privario.remotecheck.core.ui.fragment.interstitial

import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.CompatUtils

abstract class BaseResumeFragment : InterstitialFragment<InterstitialStateReset.View, InterstitialStateReset.Presenter>(),
    InterstitialStateReset.View {

    /**
     * Read from the arguments on every access, and requireArguments throws if the fragment was
     * created without arguments.
     */
    protected val info: ActivityInfo
        get() = requireArguments().getActivityInfo()

    override val analyticsType: AnalyticsInterstitialType
        get() = AnalyticsInterstitialType.READY_TO_CONTINUE

    /**
     * Rebuilt on each read, so every analytics log uses the bilateral flag and tested locus from
     * the current arguments.
     */
    override val laterality: AnalyticsLaterality
        get() = AnalyticsLaterality(loci.isBilateral(), testedLocus)

    protected val loci: List<Locus>
        get() = requireArguments().getLoci()

    protected val testedLocus: Locus
        get() = requireArguments().getTestedLocus()

    override val titleText: CharSequence?
        get() = getText(R.string.remote_check_ready_to_continue_title)

    override val contentText: CharSequence?
        get() {
            // The two laterality colours are turned into hex strings and fill the format
            // placeholders of the HTML content string. The spanned result is then trimmed of
            // surrounding whitespace.
            val tagRightEar: String = ResourceUtils.convertToHexColor(
                requireContext(),
                R.color.laterality_bilateral_right
            )
            val tagLeftEar: String = ResourceUtils.convertToHexColor(
                requireContext(),
                R.color.laterality_bilateral_left
            )
            return CompatUtils.makeSpannedFromHtml(
                getString(
                    R.string.remote_check_ready_to_continue_content,
                    tagRightEar,
                    tagLeftEar
                )
            ).trim()
        }

    override val buttonText: CharSequence
        get() = getText(R.string.remote_check_ready_to_continue_continue)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned after the base setup so the view is already bound. The loci must not be empty,
        // because last() throws on an empty list. hasLoci is not overridden here, so the highlight
        // view stays hidden even though a locus is set.
        locus = loci.last()
    }

    override fun onActionClicked() {
        presenter.processStartTest()
    }

    /**
     * Updates a button view to toggle the enabled state of the button
     */
    override fun onContinueButtonEnabled(isEnabled: Boolean) {
        isFooterButtonEnabled = isEnabled
    }

    override fun onShowAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean) {
        showAudiometryIssue(issue, isBilateral)
    }

    override fun onShowSendDiagnostics() {
        showSendDiagnostics()
    }

    override fun showError(e: InterstitialStateReset.Error) {
        // Only the security upgrade error gets a UI, and every other error is dropped without
        // feedback.
        when (e) {
            InterstitialStateReset.Error.SecurityUpgradeError -> showSecurityTokenUpgradeError()
            else -> { /* ignore */
            }
        }
    }

    override fun showProgress(isLoading: Boolean) {
        with(dialogNotifier) {
            if (isLoading) {
                showOverlay(this@BaseResumeFragment, true)
            } else {
                dismissOverlay(this@BaseResumeFragment)
            }
        }
    }
}
