/*
 * Shows the outcome of processor pairing: which sides are paired, each side's processor image and
 * model name, and a continue button whose label depends on whether PPT is required. It is an MVP
 * view, so the presenter fills the screen through onPairingStateChanged and reports outcomes
 * through the other view callbacks. onReadyToUse, onStartPpt and onConnectionsRejected are
 * forwarded to the host activity, which must implement EventListener. The PPT flag arrives once
 * through newInstance arguments and is read again wherever it is needed, while button clicks go to
 * the presenter rather than the activity.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.privario.nucleussmart.core.model.AnalyticsButtonType
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentPairingConnectedBinding
import com.privario.nucleussmart.pairing.screen.PairingConnected
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.FormFactor
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.setFlippedHorizontally
import com.privario.sabretooth.util.setGone

class PairingConnectedFragment :
    BaseMvpFragment<PairingConnected.View, PairingConnected.Presenter>(),
    PairingConnected.View,
    SharedElements {

    /**
     * Assigned in onAttach, so forwarding a callback before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventListener: EventListener

    override val bindingWrapper = ViewBindingWrapper(FragmentPairingConnectedBinding::inflate)

    /**
     * Read through the wrapper on every access instead of being cached in a field.
     */
    private val binding: FragmentPairingConnectedBinding
        get() = bindingWrapper.requireBinding()

    override fun createPresenter(): PairingConnected.Presenter = getComponent().pairingConnectedPresenter()

    override fun getSharedElements(): List<View> {
        return listOf(
            binding.btnContinue,
            binding.containerRounded
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host does not implement EventListener, instead of failing
        // later on the first forwarded event.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), PairingConnectedFragment.EventListener::class)
    }

    override fun onConnectionsRejected() {
        eventListener.onConnectionsRejected()
    }

    override fun onPairingStateChanged(
        isLeftPaired: Boolean,
        leftModel: ProcessorModel?,
        isRightPaired: Boolean,
        rightModel: ProcessorModel?
    ) {
        val pptRequired = requireArguments().getBoolean(ARG_PPT_REQUIRED)

        // True unless both sides are paired, so a state where neither side is paired also counts
        // as unilateral. In that case the separator and both side containers end up hidden.
        val isUnilateral = !(isLeftPaired && isRightPaired)

        val activity = requireActivity()
        activity.title =
            if (isUnilateral) {
                getString(R.string.title_pairing_paired_processor_unilateral)
            } else {
                getString(R.string.title_pairing_paired_processor_bilateral)
            }
        activity.invalidateOptionsMenu()

        binding.txtPaired.setText(if (isUnilateral) R.string.pairing_connected_no_paired_processor else R.string.pairing_connected_no_paired_processors)
        binding.btnContinue.setText(
            when {
                // The PPT check comes first, so without PPT the plain label is used whatever the
                // side count. With PPT, left=true and right=false gives the unilateral label.
                !pptRequired -> R.string.pairing_continue
                isUnilateral -> R.string.pairing_connected_continue_unilateral
                else -> R.string.pairing_connected_continue_bilateral
            }
        )

        // A null model leaves that image as it was, but the model text below is still set, with
        // null passed through to ResourceUtils.
        leftModel?.let { binding.imgProcessorLeft.setImageResource(getProcessorImageResId(it)) }
        rightModel?.let { binding.imgProcessorRight.setImageResource(getProcessorImageResId(it)) }
        // Only a BTE right model is mirrored. A null right model compares unequal, so the image is
        // left unflipped.
        binding.imgProcessorRight.setFlippedHorizontally(rightModel?.formFactor == FormFactor.BTE)
        binding.txtModelLeft.text = getProcessorModelText(leftModel)
        binding.txtModelRight.text = getProcessorModelText(rightModel)

        binding.txtNextStep.setText(R.string.pairing_connected_next_step)

        // Visibility is recomputed on every state change, so a side that becomes unpaired is
        // hidden again.
        binding.separator.setGone(isUnilateral)
        binding.containerLeft.setGone(!isLeftPaired)
        binding.containerRight.setGone(!isRightPaired)
    }

    override fun onReadyToUse() {
        eventListener.onReadyToUse()
    }

    override fun onStartPpt() {
        eventListener.onStartPpt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read once when the view is created and captured by the click lambda below.
        val pptRequired = requireArguments().getBoolean(ARG_PPT_REQUIRED)

        binding.btnContinue.setOnClickListener {
            presenter.approveConnection(pptRequired)
        }

        with(FormatUtils) {
            binding.btnTryAgain.setTextWithLink(R.string.pairing_connected_not_expected, R.string.pairing_connected_try_again, R.color.link_white) {
                // The inline link rejects with false, while the dialog's confirm button passes
                // true.
                presenter.rejectConnections(false)
            }
        }

        // Stays hidden without PPT, even though onPairingStateChanged sets its text on every call.
        binding.txtNextStep.setGone(!pptRequired)
        binding.txtNextStepDescription.setGone(!pptRequired)
    }

    override fun onWarnRejection() {
        // Both buttons log the same analytics button with a YES or NO type. Only the positive
        // button calls the presenter; the negative one just logs and the dialog closes.
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.pairing_connected_try_again_title)
            .setMessage(R.string.pairing_connected_try_again_message)
            .setPositiveButton(R.string.pairing_connected_try_again_positive) { _, _ ->
                getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(
                    AnalyticsOnboardingButton.TRY_PAIRING_AGAIN,
                    AnalyticsButtonType.YES,
                    AnalyticsOnboardingSection.PAIRED_DEVICES
                )
                presenter.rejectConnections(true)
            }
            .setNegativeButton(R.string.pairing_connected_try_again_negative) { _, _ ->
                getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(
                    AnalyticsOnboardingButton.TRY_PAIRING_AGAIN,
                    AnalyticsButtonType.NO,
                    AnalyticsOnboardingSection.PAIRED_DEVICES
                )
            }
            .show()
    }

    companion object {
        private const val ARG_PPT_REQUIRED = "PPT_REQUIRED"

        /**
         * The flag is stored in the arguments Bundle, which the framework keeps when it re-creates
         * the fragment, rather than in a field.
         */
        fun newInstance(pptRequired: Boolean) = PairingConnectedFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_PPT_REQUIRED, pptRequired)
            }
        }

        /**
         * The when has no else branch, so a new ProcessorModel entry needs a branch here. Three
         * models share one drawable.
         */
        private fun getProcessorImageResId(processorModel: ProcessorModel): Int {
            return when (processorModel) {
                ProcessorModel.CP1000,
                ProcessorModel.CP1001,
                ProcessorModel.CP1002 -> R.drawable.ic_paired_processor_sp17
                ProcessorModel.CP1150 -> R.drawable.ic_paired_processor_sp20
            }
        }

        /**
         * Declared as an extension on the fragment so it can call getString from the companion.
         * The localized model name is inserted into a format string.
         */
        private fun PairingConnectedFragment.getProcessorModelText(processorModel: ProcessorModel?): String {
            return getString(R.string.pairing_connected_sound_processor_model, getString(ResourceUtils.getProcessorModelNameResId(processorModel)))
        }
    }

    /**
     * Implemented by the host activity; onAttach enforces this with a cast check.
     */
    interface EventListener {
        /**
         * Triggered when pairing is complete and PPT is not required for the newly paired processors
         */
        fun onReadyToUse()

        /**
         * Triggered when pairing is complete and PPT is required for the newly paired processors
         */
        fun onStartPpt()

        /**
         * Triggered when the user has refused to accept pairing of the processor
         */
        fun onConnectionsRejected()
    }
}
