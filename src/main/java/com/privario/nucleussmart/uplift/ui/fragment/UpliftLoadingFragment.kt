/*
 * Shows an animated progress overlay while the presenter checks the user's domain, then forwards
 * the outcome to the host activity through EventListener: either uplift is not needed, or it is
 * needed, with account information and a device list. The title and caption start with bilateral
 * text in onViewCreated and switch when onLateralityChanged reports the laterality. The progress
 * drawable is created in onViewCreated and animated between onStart and onStop. Each outcome
 * callback also stops it.
 */
package com.privario.nucleussmart.uplift.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.privario.cds.account.AccountUpliftDeviceData
import com.privario.cds.account.UserAccountInformation
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingWaitingFragment
import com.privario.nucleussmart.uplift.R
import com.privario.nucleussmart.uplift.screen.UpliftLoading
import com.privario.nucleussmart.uplift.util.component
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.view.ProgressDrawable

class UpliftLoadingFragment : OnboardingWaitingFragment<UpliftLoading.View, UpliftLoading.Presenter>(), UpliftLoading.View {

    interface EventListener {
        fun onUpliftNotRequired()
        fun onUpliftRequired(userAccountInformation: UserAccountInformation, deviceDataList: List<AccountUpliftDeviceData>)
    }

    private lateinit var eventListener: EventListener

    /**
     * Assigned in onViewCreated, which runs before onStart and onStop use it.
     */
    private lateinit var progress: ProgressDrawable

    override fun createPresenter(): UpliftLoading.Presenter = component.upliftLoadingPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        eventListener = activity as? EventListener ?:
                throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onLateralityChanged(laterality: Laterality, left: ProcessorModel?, right: ProcessorModel?) {
        super.onLateralityChanged(laterality, left, right)

        val titleText: Int
        val titleCaption: Int

        // Any laterality other than Unilateral gets the bilateral strings.
        if (laterality is Laterality.Unilateral) {
            titleText = R.string.uplift_waiting_title_unilateral
            titleCaption = R.string.uplift_waiting_caption_title_unilateral
        } else {
            titleText = R.string.uplift_waiting_title_bilateral
            titleCaption = R.string.uplift_waiting_caption_title_bilateral
        }

        requireActivity().title = getString(titleText)
        binding.txtCaptionTitle.text = getString(titleCaption)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so returning to this screen repeats the domain check.
        presenter.checkUserDomain()

        progress.startAnimation()
    }

    override fun onStop() {
        progress.stopAnimation()

        super.onStop()
    }

    override fun onUpliftNotRequired() {
        // The listener is notified first; the animation is stopped afterwards.
        eventListener.onUpliftNotRequired()

        progress.stopAnimation()
    }

    override fun onUpliftRequired(userAccountInformation: UserAccountInformation, deviceDataList: List<AccountUpliftDeviceData>) {
        eventListener.onUpliftRequired(userAccountInformation, deviceDataList)

        progress.stopAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bilateral title is the default until onLateralityChanged supplies the actual
        // laterality.
        requireActivity().title = getString(R.string.uplift_waiting_title_bilateral)

        progress = ProgressDrawable(requireContext()).apply {
            circleDiameter = resources.getDimension(R.dimen.progress_diameter_small)
        }

        with(binding) {
            // The progress drawable is drawn as the overlay's background rather than as a separate
            // view.
            overlay.background = progress
            txtCaptionTitle.text = getString(R.string.uplift_waiting_caption_title_bilateral)
            txtCaptionBody.text = getString(R.string.uplift_waiting_caption_body)
        }
    }

    override fun showError(e: UpliftLoading.Error) {
        super.showError(e)
    }

    companion object {
        fun newInstance() = UpliftLoadingFragment()
    }

}
