/*
 * Shows the hearing tracker home screen, with buttons for the time-in-speech and coil-offs
 * trackers. A button click sends a TrackerType to the presenter, and the presenter opens that
 * tracker through onShowTracker. The presenter also pushes the account access level through
 * onAccountAccess, which turns the buttons on or off and shows the matching notice. It pushes
 * laterality through onSetAccessDeniedButton, which changes the temporary-account notice text. The
 * notice's link calls learnMore, and the presenter answers with a URL through onLearnMore.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

import android.os.Bundle
import android.view.View

import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.FragmentHearingTrackerHomeBinding
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerHome
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerHome.AccountAccess
import com.privario.nucleussmart.hearingtracker.ui.activity.HearingTrackerActivity
import com.privario.nucleussmart.hearingtracker.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.FormatUtils.setTextWithLink
import com.privario.sabretooth.util.gone

class HearingTrackerHomeFragment
    : BaseMvpFragment<HearingTrackerHome.View, HearingTrackerHome.Presenter>(),
        HearingTrackerHome.View {

    companion object {

        fun newInstance() = HearingTrackerHomeFragment()
    }

    override val bindingWrapper: ViewBindingWrapper<FragmentHearingTrackerHomeBinding> =
            ViewBindingWrapper(FragmentHearingTrackerHomeBinding::inflate)

    // Reads the binding from the wrapper on every access instead of keeping its own reference.
    private val binding: FragmentHearingTrackerHomeBinding
        get() = bindingWrapper.requireBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnHearingTrackerTimeInSpeech.setOnClickListener { presenter.handleSelection(TrackerType.TIME_IN_SPEECH) }
        binding.btnHearingTrackerCoilOffs.setOnClickListener { presenter.handleSelection(TrackerType.COIL_OFFS) }
        // Sets the bilateral wording as a default. onSetAccessDeniedButton replaces it once the
        // presenter reports the laterality.
        binding.btnHearingTrackerTemporaryAccountAccessDenied.setTextWithLink(
                R.string.hearing_tracker_temporary_account_access_bilateral,
                R.string.hearing_tracker_temporary_account_access_learn_more,
                R.color.link_white
        ) {
            presenter.learnMore()
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, so the activity title is restored each time this fragment becomes
        // visible again.
        requireActivity().title = getString(R.string.title_hearing_tracker)
    }

    override fun createPresenter() = getComponent().hearingTrackerHomePresenter()

    override fun onSetAccessDeniedButton(laterality: Laterality) {
        // Only Laterality.Unilateral gets the unilateral wording; any other laterality gets the
        // bilateral text.
        binding.btnHearingTrackerTemporaryAccountAccessDenied.setTextWithLink(
                if (laterality is Laterality.Unilateral)
                    R.string.hearing_tracker_temporary_account_access_unilateral
                else R.string.hearing_tracker_temporary_account_access_bilateral,
                R.string.hearing_tracker_temporary_account_access_learn_more,
                R.color.link_white
        ) {
            presenter.learnMore()
        }
    }

    // Professional accounts get disabled buttons and the professional notice. Recipient or carer
    // accounts get enabled buttons and no notice. Temporary accounts get disabled buttons and the
    // temporary-account notice. Any other value leaves the view unchanged.
    override fun onAccountAccess(access: AccountAccess) {
        when (access) {
            AccountAccess.PROFESSIONAL_ACCOUNT -> {
                setHasAccess(false)
                binding.txtHearingTrackerProfessionalAccessDenied.gone = false
            }
            AccountAccess.RECIPIENT_OR_CARER_ACCOUNT -> {
                setHasAccess(true)
                binding.txtHearingTrackerProfessionalAccessDenied.gone = true
            }
            AccountAccess.TEMPORARY_ACCOUNT -> {
                setHasAccess(false)
                binding.txtHearingTrackerProfessionalAccessDenied.gone = true
                binding.btnHearingTrackerTemporaryAccountAccessDenied.gone = false
                // Returns early so the shared step below does not hide the temporary-account
                // notice that was just shown.
                return
            }
            else -> {
                // NO OP
                return
            }
        }
        // Reached only from the professional and recipient or carer branches, so the
        // temporary-account notice is hidden for both.
        binding.btnHearingTrackerTemporaryAccountAccessDenied.gone = true
    }

    override fun onLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    override fun onShowTracker(type: TrackerType) {
        HearingTrackerActivity.start(requireActivity(), type)
    }

    override fun showError(e: HearingTrackerHome.Error) {
        super<HearingTrackerHome.View>.showError(e)
    }

    private fun setHasAccess(hasAccess: Boolean) {
        // Disabled buttons are drawn at half opacity, so the locked state is visible as well as
        // unclickable.
        val alpha = if (hasAccess) 1f else 0.5f

        binding.btnHearingTrackerTimeInSpeech.isEnabled = hasAccess
        binding.btnHearingTrackerTimeInSpeech.alpha = alpha

        binding.btnHearingTrackerCoilOffs.isEnabled = hasAccess
        binding.btnHearingTrackerCoilOffs.alpha = alpha
    }
}
