/*
 * Runs the step before the pairing scan. The continue button asks the presenter to check
 * readiness, and the presenter answers through the View callbacks: it asks for Bluetooth, the
 * location permission or location services, or reports that pairing can start. Results of those
 * requests return through onActivityResult and onRequestPermissionsResult, matched by request
 * code, and go back to the presenter until onReadyForPairing forwards to the host activity. The
 * streaming dialog is offered until it is dismissed once, and that choice survives recreation
 * through the saved state. Logging out disables the buttons until it succeeds, which moves
 * onboarding on, or fails, which enables them again.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.core.startDemo
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.core.util.view.setLongTitle
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentPairingPreparationBinding
import com.privario.nucleussmart.pairing.model.AnalyticsLocationRequestResult
import com.privario.nucleussmart.pairing.screen.PairingPreparation
import com.privario.nucleussmart.pairing.util.analyticsLogger
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.service.base.location.LocationSettingsRequireResolution
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.createSpannedStringWithIcon
import com.privario.sabretooth.util.getStreamingSettingsDrawable
import io.reactivex.subjects.Subject
import javax.inject.Inject

/**
 * First pairing step: checks Bluetooth and location before the scan, asks to stop streaming, and
 * offers to log out or to try the demo instead.
 */
class PairingPreparationFragment :
    BaseMvpFragment<PairingPreparation.View, PairingPreparation.Presenter>(),
    PairingPreparation.View,
    SharedElements {

    companion object {

        /**
         * Key of the argument that newInstance writes and countStreamingEnabled reads.
         */
        private const val ARG_COUNT_STREAMING_ENABLED = "COUNT_STREAMING_ENABLED"

        /**
         * Key under which streamingDismissed is saved and restored.
         */
        private const val STATE_STREAMING_DISMISSED = "STREAMING_DISMISSED"

        /**
         * These request codes route results in onActivityResult and onRequestPermissionsResult, so
         * they must stay distinct from each other.
         */
        private const val REQUEST_ENABLE_BT = 120
        private const val REQUEST_ENABLE_LOCATION = 121
        private const val REQUEST_LOCATION_PERMISSION = 122

        fun newInstance(countStreamingEnabled: Int): PairingPreparationFragment =
            PairingPreparationFragment().apply {
                // A Bundle sized for its single entry.
                arguments = Bundle(1).apply {
                    putInt(ARG_COUNT_STREAMING_ENABLED, countStreamingEnabled)
                }
            }
    }

    /**
     * Filled by the injection in onAttach, so it is set before any view callback uses it.
     */
    @Inject
    lateinit var errorStateSubject: Subject<ErrorState>

    /**
     * Set in onAttach. The presenter's readiness is passed on to the host through this.
     */
    private lateinit var eventListener: EventListener

    /**
     * Becomes true when the streaming dialog closes by any button or by cancelling. After that,
     * onCheckDisableStreamingRequired does nothing.
     */
    private var streamingDismissed = false

    override val bindingWrapper: ViewBindingWrapper<FragmentPairingPreparationBinding> =
        ViewBindingWrapper(FragmentPairingPreparationBinding::inflate)

    private val binding: FragmentPairingPreparationBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Read from the arguments on each access and 0 when the key is missing. requireArguments
     * throws if the fragment has no arguments, so it must be built through newInstance.
     */
    private val countStreamingEnabled: Int
        get() = requireArguments().getInt(ARG_COUNT_STREAMING_ENABLED, 0)

    override fun createPresenter(): PairingPreparation.Presenter =
        getComponent().pairingPreparationPresenter()

    /**
     * Views handed to the screen transition that is shared with the neighbouring onboarding
     * screens.
     */
    override fun getSharedElements(): List<View> = with(binding) {
        listOf(imgAnchor, btnContinue, containerRounded, containerRoundedContent, gradient, txtAnchor)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection comes first, so errorStateSubject and the component are ready before anything
        // else in the fragment runs.
        getComponent().inject(this)

        // Fails at attach time if the host activity does not implement EventListener, rather than
        // later when pairing is ready.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restored ahead of the base call. It is false on a first start, and after recreation it
        // keeps the value saved in onSaveInstanceState.
        streamingDismissed = savedInstanceState?.getBoolean(STATE_STREAMING_DISMISSED, false) ?: false

        super.onViewCreated(view, savedInstanceState)

        // The title changes per step, and invalidateOptionsMenu refreshes the host's menu for this
        // screen.
        requireActivity().apply {
            title = getString(R.string.title_pairing_preparation)
            invalidateOptionsMenu()
        }

        binding.btnContinue.setOnClickListener {
            analyticsLogger.logOnboardingButtonPress(
                AnalyticsOnboardingButton.SET_UP_YOUR_PROCESSORS,
                AnalyticsOnboardingSection.PAIRING
            )
            // Starts the readiness checks. Their outcome arrives through the View callbacks
            // further down.
            presenter.checkState()
        }
        binding.btnLogout.setOnClickListener {
            analyticsLogger.logOnboardingButtonPress(AnalyticsOnboardingButton.LOG_OUT, AnalyticsOnboardingSection.PAIRING)
            // Logout waits for confirmation in a dialog instead of running at once.
            confirmLogout()
        }
        binding.btnTryDemo.setOnClickListener {
            analyticsLogger.logEnterDemoMode(DemoMode.Enter.PAIRING_PREPARATION)
            requireActivity().startDemo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_STREAMING_DISMISSED, streamingDismissed)
    }

    private fun confirmLogout() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.pairing_logout_dialog_title)
            .setMessage(R.string.pairing_logout_dialog_message)
            .setPositiveButton(R.string.pairing_logout_dialog_positive) { _, _ ->
                analyticsLogger.logLogoutDialogUserResponse(LogoutSource.ONBOARDING, true)
                // The negative button only records the answer, so only this path logs out.
                presenter.logout()
            }
            .setNegativeButton(R.string.pairing_logout_dialog_negative) { _, _ ->
                analyticsLogger.logLogoutDialogUserResponse(LogoutSource.ONBOARDING, false)
            }
            .show()
    }

    /**
     * Toggles continue, log out and demo together. It is used to block input while logout is
     * running.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        with(binding) {
            listOf(btnContinue, btnLogout, btnTryDemo).forEach { it.isEnabled = enabled }
        }
    }

    override fun onCheckDisableStreamingRequired() {
        // Once the dialog has been dismissed, the presenter is not asked again for the life of
        // this screen, including after recreation.
        if (!streamingDismissed) {
            presenter.processDisableStreamingRequired(countStreamingEnabled)
        }
    }

    override fun onShowDisableStreaming(laterality: Laterality) {
        // A unilateral laterality picks the strings for one processor. Any other laterality picks
        // the strings for both.
        val unilateral = laterality is Laterality.Unilateral
        val titleRes =
            if (unilateral) R.string.login_dialog_disable_audio_streaming_title_one
            else R.string.login_dialog_disable_audio_streaming_title_both
        val messageRes =
            if (unilateral) R.string.login_dialog_disable_audio_streaming_message_one
            else R.string.login_dialog_disable_audio_streaming_message_both

        AlertDialog.Builder(requireActivity()).apply {
            setLongTitle(getText(titleRes))
            // The message string gets the streaming settings icon inlined where its resource
            // places it.
            setMessage(
                createSpannedStringWithIcon(
                    context = requireContext(),
                    spannedStringRes = messageRes,
                    drawable = requireContext().getStreamingSettingsDrawable()
                )
            )
            setPositiveButton(R.string.login_dialog_disable_audio_streaming_positive) { _, _ ->
                presenter.disableAudioStreaming()
            }
            // A null listener just closes the dialog. The dismiss listener below still marks it
            // dismissed.
            setNegativeButton(R.string.login_dialog_disable_audio_streaming_negative, null)
            setOnDismissListener { streamingDismissed = true }
        }.show()
    }

    override fun onShowBluetoothSettings() {
        // Opens the system Bluetooth settings rather than the enable prompt. No result comes back
        // from it.
        startSafeIntent(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onRequestBle() {
        // The onResolve lambda starts the enable prompt for a result, so the user's answer comes
        // back to onActivityResult under REQUEST_ENABLE_BT.
        startSafeIntent(
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
            onResolve = { _, intent -> startActivityForResult(intent, REQUEST_ENABLE_BT) }
        )
        // This is published right after the request, before the user has answered it.
        errorStateSubject.onNext(ErrorState.BLUETOOTH_REQUESTED)
    }

    override fun onRequestLocationPermission() {
        // The answer comes back to onRequestPermissionsResult under REQUEST_LOCATION_PERMISSION.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION_PERMISSION)
    }

    override fun onRationaleLocationPermission() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.pairing_location_rationale_title)
            .setMessage(R.string.pairing_location_rationale_message)
            .setPositiveButton(R.string.pairing_location_rationale_positive) { _, _ ->
                analyticsLogger.logOnboardingButtonPress(
                    AnalyticsOnboardingButton.LOCATION_REQUEST,
                    AnalyticsOnboardingSection.LOCATION_REQUEST
                )
                // Only the positive button goes back to the presenter. The negative one just
                // closes the dialog.
                presenter.processRationaleAccepted()
            }
            .setNegativeButton(R.string.pairing_location_rationale_negative, null)
            .show()
    }

    override fun onRequestEnableLocationServices(status: LocationSettingsRequireResolution) {
        // Results go to this fragment's onActivityResult under REQUEST_ENABLE_LOCATION.
        status.startResolutionForResult(this, REQUEST_ENABLE_LOCATION)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_OK counts as granted. A cancelled prompt passes false.
            REQUEST_ENABLE_BT -> presenter.processBleGranted(resultCode == RESULT_OK)
            // The presenter is told on any outcome, since the result code is not passed.
            REQUEST_ENABLE_LOCATION -> presenter.processLocationEnabled()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            analyticsLogger.logLocationRequestResult(
                if (granted) AnalyticsLocationRequestResult.ALLOWED else AnalyticsLocationRequestResult.DENIED
            )
            // A refusal leaves the screen waiting, as a refused Bluetooth request does.
            if (granted) {
                // A grant reruns the full check, which moves on to the next requirement.
                presenter.checkState()
            }
        }
    }

    override fun onReadyForPairing() {
        eventListener.onReadyForPairing()
    }

    override fun onShowLoggingOutProgress() {
        // Buttons stay disabled until onLoggedOut navigates away or LogoutFailed enables them
        // again.
        setButtonsEnabled(false)
    }

    override fun onLoggedOut() {
        navigate { onOnboardingNextStep() }
    }

    override fun showError(e: PairingPreparation.Error) {
        when (e) {
            is PairingPreparation.Error.BleUnavailable -> {
                AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.pairing_preparation_bluetooth_unavailable)
                    .setPositiveButton(R.string.pairing_not_connectible_dialog_positive, null)
                    .show()
            }
            is PairingPreparation.Error.LogoutFailed -> {
                // Enables the buttons that onShowLoggingOutProgress disabled, so the user can try
                // again.
                setButtonsEnabled(true)
                AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.pairing_logout_failed)
                    .setPositiveButton(R.string.pairing_not_connectible_dialog_positive, null)
                    .show()
            }
        }
    }

    /**
     * The host activity must implement this, as onAttach enforces.
     */
    interface EventListener {
        /**
         * Bluetooth and location are ready: the scan can start.
         */
        fun onReadyForPairing()
    }
}
