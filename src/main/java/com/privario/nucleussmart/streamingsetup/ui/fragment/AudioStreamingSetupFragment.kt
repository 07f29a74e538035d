/*
 * Runs the audio streaming setup step of onboarding. A presenter from the component drives this
 * view, which shows a progress animation, dialogs and Bluetooth settings, and passes outcomes to
 * the host activity. Dependencies are injected in onCreate before the base class is created, and
 * onAttach checks that the host activity implements EventListener. The progress drawable is built
 * in onViewCreated, then started and stopped in onStart and onStop. Laterality updates set
 * isBilateral, which picks the wording of the title and of the remove-bond dialog.
 */
package com.privario.nucleussmart.streamingsetup.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingWaitingFragment
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.screen.AudioStreamingSetup
import com.privario.nucleussmart.streamingsetup.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.createSpannedStringWithIcon
import com.privario.sabretooth.util.getStreamingSettingsDrawable
import com.privario.sabretooth.view.ProgressDrawable

import javax.inject.Inject

/**
 * A [Fragment] which implements [AudioStreamingSetup.View] and displays an animated progress
 * indicator.
 */
class AudioStreamingSetupFragment :
    OnboardingWaitingFragment<AudioStreamingSetup.View, AudioStreamingSetup.Presenter>(),
    AudioStreamingSetup.View {

    /**
     * Callbacks the host activity must implement; the three presenter-driven outcome methods below
     * pass straight through to it.
     */
    interface EventListener {
        fun onStreamingSetupCancelled()
        fun onStreamingSetupComplete()
        fun onStreamingSetupSkipped()
    }

    companion object {
        fun newInstance() = AudioStreamingSetupFragment()
    }

    /**
     * Set by getComponent().inject in onCreate, and overrides the property of the base fragment.
     */
    @Inject
    override lateinit var bluetoothRequiredDelegate: OnboardingBluetoothRequiredDelegate

    private lateinit var eventListener: EventListener
    /**
     * Kept only so the presenter can close the disconnected-processor dialog later; null when no
     * dialog is tracked.
     */
    private var processorDisconnectedDialog: AlertDialog? = null
    /**
     * Created in onViewCreated; onStart and onStop rely on it already being initialised.
     */
    private lateinit var progress: ProgressDrawable
    /**
     * Defaults to true, so the remove-bond dialog uses the both-processors message until the first
     * laterality update.
     */
    private var isBilateral = true

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at once with TargetCastException when the activity does not implement
        // EventListener, so later callbacks can use eventListener without checks.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected fields such as
        // bluetoothRequiredDelegate are already set while the base class's onCreate runs.
        getComponent().inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onDismissProcessorDisconnectedErrorMessage() {
        // The safe call makes this a no-op when no dialog is held, and clearing the reference
        // afterwards lets the dialog be released.
        processorDisconnectedDialog?.dismiss()
        processorDisconnectedDialog = null
    }

    override fun onLateralityChanged(
        laterality: Laterality,
        left: ProcessorModel?,
        right: ProcessorModel?
    ) {
        super.onLateralityChanged(laterality, left, right)
        // Only Bilateral counts as bilateral; any other laterality selects the unilateral texts
        // here and in onRemoveBondRequired.
        isBilateral = laterality is Laterality.Bilateral

        with(requireActivity()) {
            setTitle(
                getString(
                    if (isBilateral)
                        R.string.onboarding_audio_streaming_setup_title_bilateral
                    else
                        R.string.onboarding_audio_streaming_setup_title_unilateral
                )
            )
            // Asks the activity to rebuild its options menu after the laterality change.
            invalidateOptionsMenu()
        }
    }

    override fun onRemoveBondRequired() {
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick a
        // button, and each button reports that choice to the presenter. The message embeds the
        // streaming settings icon.
        AlertDialog.Builder(requireActivity())
            .setMessage(
                createSpannedStringWithIcon(
                    requireContext(),
                    if (isBilateral)
                        R.string.onboarding_audio_streaming_setup_message_both
                    else
                        R.string.onboarding_audio_streaming_setup_message_one,
                    requireContext().getStreamingSettingsDrawable()
                )
            )
            .setPositiveButton(R.string.onboarding_audio_streaming_setup_positive) { _, _ ->
                presenter.processRemoveBondAccepted()
            }
            .setNegativeButton(R.string.onboarding_audio_streaming_setup_negative) { _, _ ->
                presenter.processRemoveBondCancelled()
            }
            .setCancelable(false)
            .show()
    }

    override fun onShowBluetoothSettings() {
        // Opens the system Bluetooth settings screen as a new task through startSafeIntent.
        startSafeIntent(
            Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onStreamingSetupCancelled() {
        eventListener.onStreamingSetupCancelled()
    }

    override fun onStreamingSetupComplete() {
        eventListener.onStreamingSetupComplete()
    }

    override fun onStreamingSetupSkipped() {
        eventListener.onStreamingSetupSkipped()
    }

    /**
     * The presenter comes from the same component that is used for injection.
     */
    override fun createPresenter() = getComponent().audioStreamingSetupPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress drawable is sized with the small diameter and set as the overlay's
        // background.
        progress = ProgressDrawable(requireContext()).apply {
            circleDiameter = resources.getDimension(R.dimen.progress_diameter_small)
        }

        with(binding) {
            overlay.background = progress

            txtCaptionTitle.setText(R.string.onboarding_audio_streaming_setup_caption_title)
            txtCaptionBody.setText(R.string.onboarding_audio_streaming_setup_caption_body)
        }
    }

    override fun onStart() {
        super.onStart()

        progress.startAnimation()
    }

    override fun onStop() {
        // The animation stops before super.onStop, mirroring onStart, which starts it after
        // super.onStart.
        progress.stopAnimation()

        super.onStop()
    }

    override fun showError(e: AudioStreamingSetup.Error) {
        // Only the two disconnection errors show a dialog; any other error is ignored here.
        if (
            (e is AudioStreamingSetup.Error.ProcessorDisconnectedError) ||
            (e is AudioStreamingSetup.Error.AllProcessorsDisconnectedError)
        ) {
            // The new dialog is stored so that onDismissProcessorDisconnectedErrorMessage can
            // close it; its only button tells the presenter to skip this step.
            processorDisconnectedDialog = AlertDialog.Builder(requireActivity())
                .setMessage(
                    if (e is AudioStreamingSetup.Error.AllProcessorsDisconnectedError) {
                        // When all processors are disconnected, e.isBilateral chooses between the
                        // both-processors wording and the single-processor wording.
                        getString(
                            if (e.isBilateral)
                                R.string.onboarding_audio_streaming_setup_processor_disconnected_bilateral_both
                            else
                                R.string.onboarding_audio_streaming_setup_processor_disconnected_unilateral
                        )
                    } else {
                        // The outer condition already guarantees this; the check smart-casts e so
                        // its locus can fill the one-processor message with the side's name from
                        // ResourceUtils.
                        check(e is AudioStreamingSetup.Error.ProcessorDisconnectedError)
                        getString(
                            R.string.onboarding_audio_streaming_setup_processor_disconnected_bilateral_one,
                            getString(ResourceUtils.getLocusName(e.locus))
                        )
                    }
                )
                .setPositiveButton(R.string.onboarding_audio_streaming_setup_processor_disconnected_enable_later) { _, _ ->
                    presenter.processProcessorDisconnectedSkipThisStep()
                }
                .setCancelable(false)
                .show()
        }
    }
}
