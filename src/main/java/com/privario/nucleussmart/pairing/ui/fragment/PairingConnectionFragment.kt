/*
 * Shows connection progress while the presenter connects to processors, and tells the host
 * activity how the attempt ended. The presenter drives the screen through the View callbacks:
 * onConnecting starts the timer, the screen-on flag and the spinner, onProgressUpdated moves the
 * bar, and onConnected or onPptRequired fill the bar before telling the activity. onViewCreated
 * must run before any callback that touches the progress drawable, and onAttach must run before
 * any callback that uses the listener.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.View.VISIBLE
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingWaitingFragment
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.screen.PairingConnection
import com.privario.nucleussmart.pairing.screen.PairingError
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.view.ProgressDrawable

class PairingConnectionFragment :

    OnboardingWaitingFragment<PairingConnection.View, PairingConnection.Presenter>(),

    PairingConnection.View {

    /**
     * Set in onAttach from the hosting activity, so it is ready before any presenter callback
     * reaches this fragment.
     */
    private lateinit var eventListener: EventListener

    /**
     * Elapsed-realtime stamp taken in onConnecting; it stays 0 until that callback runs.
     */
    private var startConnectingTime: Long = 0

    /**
     * Created in onViewCreated, so calling start or stop on the animation before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progress: ProgressDrawable

    override fun createPresenter(): PairingConnection.Presenter =
        getComponent().pairingConnectionPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null when the activity lacks EventListener, and that null is turned
        // into a TargetCastException at attach time.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onConnected() {
        // Elapsed realtime is not moved by wall-clock changes; for example, a start at 10000 and
        // an end at 13500 log 3500 ms.
        val connectingTime = SystemClock.elapsedRealtime() - startConnectingTime
        getComponent().providePairingAnalyticsLogger().logConnectingToProcessors(connectingTime)

        requireActivity().window.clearFlags(FLAG_KEEP_SCREEN_ON)
        progress.stopAnimation()
        // Fills the bar completely over the same duration that delays the callback below.
        progressBar.setProgress(1f, 0f, PROGRESS_ANIMATION_DURATION)
        // Tells the activity only after the 400 ms fill, so the full bar is seen before the next
        // screen.
        post(PROGRESS_ANIMATION_DURATION, eventListener::onConnected)
    }

    override fun onConnecting() {
        startConnectingTime = SystemClock.elapsedRealtime()

        // Keeps the display awake for the whole attempt; every ending callback clears the flag
        // again.
        requireActivity().window.addFlags(FLAG_KEEP_SCREEN_ON)
        progress.startAnimation()
    }

    override fun onConnectionsFailed() {
        eventListener.onConnectionsFailed()
    }

    override fun onLateralityChanged(
        laterality: Laterality,
        left: ProcessorModel?,
        right: ProcessorModel?
    ) {
        super.onLateralityChanged(laterality, left, right)

        // Every laterality other than Unilateral gets the bilateral texts.
        val isUnilateral = laterality is Laterality.Unilateral

        binding.txtCaptionTitle.setText(
            if (isUnilateral)
                R.string.pairing_connection_connecting_unilateral
            else
                R.string.pairing_connection_connecting_bilateral
        )

        val activity = requireActivity()

        activity.setTitle(
            activity.getString(
                if (isUnilateral)
                    R.string.title_pairing_connecting_unilateral
                else
                    R.string.title_pairing_connecting_bilateral
            )
        )

        // Rebuilds the options menu after the title change.
        activity.invalidateOptionsMenu()
    }

    override fun onPptRequired() {
        requireActivity().window.clearFlags(FLAG_KEEP_SCREEN_ON)
        progress.stopAnimation()
        progressBar.setProgress(1f, 0f, PROGRESS_ANIMATION_DURATION)
        // Uses the same fill-then-notify sequence as onConnected, but logs no connecting time.
        post(PROGRESS_ANIMATION_DURATION, eventListener::onPptRequired)
    }

    override fun onProgressUpdated(progress: Float) {
        // The Float parameter hides the drawable field here, so this moves the bar to the reported
        // fraction.
        progressBar.setProgress(progress, 0f, PROGRESS_ANIMATION_DURATION)
    }

    override fun onStoppedConnecting() {
        // Clears the keep-screen-on flag, so the screen may sleep again after connecting stops.
        requireActivity().window.clearFlags(FLAG_KEEP_SCREEN_ON)
        progress.stopAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getDimension returns the size in pixels for this device's density.
        progress = ProgressDrawable(requireContext()).apply {
            circleDiameter =
                resources.getDimension(R.dimen.progress_diameter_small)
        }
        binding.progressbar.visibility = VISIBLE
        // The drawable becomes the overlay background, so its animation is drawn over the overlay.
        binding.overlay.background = progress
    }

    override fun showError(e: PairingError) {
        requireActivity().window.clearFlags(FLAG_KEEP_SCREEN_ON)
        // Passes the error on right away, with no bar fill and no delay.
        eventListener.onErrorOccurred(e)
    }

    companion object {

        /**
         * Duration in milliseconds, used both for bar animations and for the delay before the
         * final callbacks.
         */
        private const val PROGRESS_ANIMATION_DURATION = 400L

        fun newInstance(): PairingConnectionFragment = PairingConnectionFragment()

    }

    /**
     * Must be implemented by the hosting activity, or attaching fails.
     */
    interface EventListener {
        fun onConnected()
        fun onConnectionsFailed()
        fun onErrorOccurred(e: PairingError)
        fun onPptRequired()
    }

}
