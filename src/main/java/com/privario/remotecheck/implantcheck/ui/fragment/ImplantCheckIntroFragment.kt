/*
 * Intro screen shown before the implant check, built on the shared activity-intro base. The
 * presenter is configured from fragment arguments written by newInstance (check id) and the
 * inherited loci. A start click is passed to the presenter. This fragment navigates only when the
 * presenter calls onStartTest, which sends the check id, implant type and final-activity flag to
 * the host's ImplantCheckIntroNavigation. The description text switches between unilateral and
 * bilateral forms, the latter coloured per ear.
 */
package com.privario.remotecheck.implantcheck.ui.fragment

import android.os.Bundle
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.ui.fragment.BaseActivityIntroFragment
import com.privario.remotecheck.core.utils.getIdentifier
import com.privario.remotecheck.core.utils.isFinalActivity
import com.privario.remotecheck.core.utils.putIdentifier
import com.privario.remotecheck.core.utils.putIndex
import com.privario.remotecheck.core.utils.putIsFinalActivity
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.implantcheck.R
import com.privario.remotecheck.implantcheck.di.getComponent
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckIntroNavigation
import com.privario.remotecheck.implantcheck.screen.ImplantCheckIntro
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getNavigation

/**
 * Fragment responsible for handling the presentation of Implant check intro.
 */
internal class ImplantCheckIntroFragment :
    BaseActivityIntroFragment<ImplantCheckIntro.View, ImplantCheckIntro.Presenter>(),
    ImplantCheckIntro.View {

    override val introBackgroundResId = R.drawable.bg_remote_check_implant_check_intro

    /**
     * Re-read from the arguments on every access; the key must match the one written in
     * newInstance, otherwise `!!` throws.
     */
    private val checkId: CDMRootIdentifier<CDMRecipientCheckRequest>
        get() = requireArguments().getIdentifier("ACTIVITY_INFO_CHECK_ID")!!

    /**
     * Both values are assigned before the presenter is returned to the base class.
     */
    override fun createPresenter() = getComponent().implantCheckIntroPresenter().apply {
        testLoci = loci
        testCheckId = checkId
    }

    override val analyticsActivityType = AnalyticsActivityType.IMPLANT_CHECK

    /**
     * Rebuilt on each access. For bilateral checks the right and left locus colours, in that
     * order, are converted to hex strings and used as format arguments of the bilateral string;
     * the unilateral string takes no arguments. The formatted text is parsed as HTML into a
     * Spanned and trimmed of surrounding whitespace.
     */
    override val contentText: CharSequence get() {
        val contentTextResId: Int
        val textArgs: Array<String>?

        if (isBilateral) {
            contentTextResId =
                R.string.remote_check_implant_check_intro_description_bilateral

            textArgs = with(ResourceUtils) {
                listOf(
                    getLocusColor(Locus.RIGHT),
                    getLocusColor(Locus.LEFT)
                ).map { convertToHexColor(requireContext(), it) }
                    .toTypedArray()
            }
        } else {
            contentTextResId =
                R.string.remote_check_implant_check_intro_description_unilateral
            textArgs = null
        }

        // The spread operator passes each hex colour as a separate format argument; a null array
        // falls back to the plain lookup.
        return (textArgs?.let { getString(contentTextResId, *it) }
            ?: getString(contentTextResId))
            .let { CompatUtils.makeSpannedFromHtml(it) }
            .trim()
    }

    override val introTitleResId = R.string.remote_check_implant_check_title

    override fun onContinueButtonEnabled(isEnabled: Boolean) {
        setFooterButtonEnabled(isEnabled)
    }

    override fun onShowAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean) {
        showAudiometryIssue(issue, isBilateral)
    }

    override fun onShowSendDiagnostics() {
        showSendDiagnostics()
    }

    override fun onStartClicked() {
        // Navigation does not happen here; it waits for the presenter's onStartTest callback.
        presenter.processStartTest()
    }

    override fun onStartTest(implantType: BiPair.Nullable<TestedImplantType>) {
        //Navigate to the Implant Check Screen
        with(requireActivity().getNavigation<ImplantCheckIntroNavigation>()) {
            // The check id is re-read from the arguments, and the final-activity flag comes from
            // the isFinalActivity() helper.
            this@ImplantCheckIntroFragment.onImplantCheckIntroNavigationStart(
                checkId,
                implantType,
                isFinalActivity()
            )
        }
    }

    override fun showError(e: ImplantCheckIntro.Error) {
        // Only SecurityUpgradeError shows a dialog; every other error is ignored.
        when (e) {
            ImplantCheckIntro.Error.SecurityUpgradeError -> {
                with(dialogNotifier) { showSecurityTokenUpgradeError(0u) }
            }
            else -> {
                // Do Nothing
            }
        }
    }

    override fun showProgress(isLoading: Boolean) {
        showProgressOverlay(isLoading)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {

        /**
         * Creates a new Implant Check intro fragment for testing.
         */
        fun newInstance(
            index: Int,
            checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
            loci: List<Locus>,
            isFinalActivity: Boolean,
            testedLocus: Locus
        ) = ImplantCheckIntroFragment().also {
            // Stored as fragment arguments so the getters above can read them back, and because
            // the framework restores arguments when the fragment is recreated.
            it.arguments = Bundle().apply {
                putIndex(index)
                putIdentifier("ACTIVITY_INFO_CHECK_ID", checkId)
                putLoci(loci)
                putIsFinalActivity(isFinalActivity)
                putTestedLocus(testedLocus)
            }
        }
    }
}
