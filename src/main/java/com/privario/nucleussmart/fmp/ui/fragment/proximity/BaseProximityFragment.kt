/*
 * Drives a two-sided proximity screen in which every widget comes as a BiPair indexed by Locus,
 * and the presenter pushes state in through the View callbacks. Each callback updates the matching
 * side's marker, signal meter, vibration toggle and out-of-range text, then rebuilds that side's
 * accessibility description. The protected lateinit pairs are never assigned here, so they must be
 * set before onViewCreated reaches them. onResetUiToInitialState cancels every animator and
 * returns alphas and meters to their start values.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import android.animation.ValueAnimator
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.SystemClock
import android.os.Vibrator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.screen.FindMyProcessorProximity
import com.privario.nucleussmart.fmp.ui.view.MarkerView
import com.privario.nucleussmart.fmp.ui.view.SignalStrengthView
import com.privario.nucleussmart.fmp.util.getComponent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.getVibrator
import com.privario.sabretooth.util.isAccessibilityManagerActive
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.vibrateWaveformCompat

abstract class BaseProximityFragment : BaseMvpFragment<FindMyProcessorProximity.View,
    FindMyProcessorProximity.Presenter>(), FindMyProcessorProximity.View {

    /**
     * Each pair holds one widget per Locus, and callbacks pick the side with get(locus).
     */
    protected lateinit var outOfRange: BiPair<TextView>
    protected lateinit var marker: BiPair<MarkerView>
    protected lateinit var container: BiPair<View>
    protected lateinit var signalStrength: BiPair<SignalStrengthView>
    protected lateinit var vibratorToggler: BiPair<CheckBox>
    protected lateinit var markerDrawable: BiPair<Drawable>
    /**
     * A single drawable shared by both sides while a side is not synced.
     */
    protected lateinit var disconnectedMarkerDrawable: Drawable
    private lateinit var movingTooFastView: View
    /**
     * Holds the elapsedRealtime in milliseconds of the last "moving too fast" announcement;
     * starting at 0 lets the first announcement through once uptime passes the interval.
     */
    private var announcedAt: Long = 0

    private lateinit var outOfRangeMessageAnimator: BiPair<ValueAnimator>

    /**
     * Cross-fades the warning against both markers: at value 0.25 the warning has alpha 0.25 and
     * each marker 0.75.
     */
    private val movingTooFastViewAnimator = ValueAnimator().apply {
        duration = 300L
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Float
            movingTooFastView.alpha = value
            marker.left.alpha = 1 - value
            marker.right.alpha = 1 - value
        }
    }

    /**
     * Builds a 300 ms eased animator that hands each float frame to the listener; one is made per
     * side for the out-of-range text.
     */
    private inline fun createAlphaAnimator(crossinline listener: (Float) -> Unit) = ValueAnimator().apply {
        duration = 300L
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            listener(it.animatedValue as Float)
        }
    }

    /**
     * The first matching state wins, so the active icon shows only when the toggle is both checked
     * and enabled, and the empty state set catches every other case.
     */
    private fun createVibrateDrawable() = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_signal_strength_active))
        addState(intArrayOf(), AppCompatResources.getDrawable(requireContext(), R.drawable.ic_signal_strength))
    }

    override fun createPresenter(): FindMyProcessorProximity.Presenter {
        return getComponent(this).findMyProcessorProximityPresenter()
    }

    /**
     * Null when no vibrator service is returned or the device has no vibrator hardware.
     */
    private val vibrator by lazy {
        getVibrator(requireContext())?.takeIf(Vibrator::hasVibrator)
    }

    protected val hasVibrator by lazy {
        vibrator?.hasVibrator() == true
    }

    /**
     * Cancelling first stops an animation already running from overwriting alpha, and starting
     * from the current alpha lets a fade reverse midway without jumping.
     */
    private fun startAlphaAnimation(animator: ValueAnimator, fromAlpha: Float, toAlpha: Float) {
        animator.cancel()
        animator.setFloatValues(fromAlpha, toAlpha)
        animator.start()
    }

    override fun onFastMoveChanged(isFast: Boolean) {
        if (isFast) {
            startAlphaAnimation(movingTooFastViewAnimator, movingTooFastView.alpha, 1f)

            // Limits spoken warnings: after an announcement at 10000 ms, the next can come only
            // after 15000 ms, though the fade still runs on every call.
            if (SystemClock.elapsedRealtime() > announcedAt + ANNOUNCEMENT_MIN_INTERVAL) {
                announcedAt = SystemClock.elapsedRealtime()
                requireView().announceForAccessibility(getText(R.string.find_my_processor_moving_too_fast_cd))
            }
        } else {
            startAlphaAnimation(movingTooFastViewAnimator, movingTooFastView.alpha, 0f)
        }
    }

    override fun onResetUiToInitialState() {
        movingTooFastViewAnimator.cancel()
        movingTooFastView.alpha = 0f
        marker.forEach { it.alpha = 1f }

        // Cancelling before setting alpha stops a running fade from overwriting the reset values.
        for (locus in Locus.values) {
            outOfRangeMessageAnimator.get(locus).cancel()
            outOfRange.get(locus).alpha = 0f
            with(signalStrength.get(locus)) {
                isInRange = false
                value = 0f
            }
        }
    }

    override fun onSetSelectedSide(locus: Locus) {
        vibratorToggler.get(locus).isChecked = true
    }

    override fun onSignalStrengthChanged(locus: Locus, signalStrength: Float) {
        this.signalStrength.get(locus).value = signalStrength
    }

    override fun onStartProcessorMarkerAnimation(locus: Locus) {
        (markerDrawable.get(locus) as? Animatable)?.start()
    }

    override fun onStopProcessorMarkerAnimation(locus: Locus) {
        (markerDrawable.get(locus) as? Animatable)?.stop()
    }

    override fun onSyncStateChanged(locus: Locus, isSynced: Boolean) {
        signalStrength.get(locus).isInRange = isSynced
        vibratorToggler.get(locus).isEnabled = isSynced
        container.get(locus).isClickable = isSynced

        // An unsynced side shows the shared disconnected drawable, and syncing again restores its
        // own animatable marker.
        marker.get(locus).setImageDrawable(if (isSynced) markerDrawable.get(locus) else disconnectedMarkerDrawable)

        // The out-of-range text fades in when sync is lost and out when it returns.
        val toAlpha = if (isSynced) 0f else 1f
        startAlphaAnimation(outOfRangeMessageAnimator.get(locus), outOfRange.get(locus).alpha, toAlpha)

        updateContentDescription(locus)
    }

    override fun onVibrate(duration: Long) {
        // Descriptions are refreshed for both sides because toggle state may have changed since
        // the last update.
        for (locus in Locus.values) {
            updateContentDescription(locus)
        }

        vibrator?.apply {
            cancel()
            // A duration of zero or less only stops vibration; this return leaves onVibrate, not
            // just the apply block.
            if (duration <= 0) return
            // Pause for the rest of the period, then vibrate briefly, repeating from the start
            vibrateWaveformCompat(
                longArrayOf(
                    duration - VIBRATION_DURATION,
                    VIBRATION_DURATION
                ), 0
            )
        }
    }

    override fun onVibratorAvailabilityChanged(available: Boolean) {
        vibratorToggler.forEach { it.setGone(!available) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each side's animator hides its text once alpha reaches 0, so a hidden message does not
        // stay in the layout.
        outOfRangeMessageAnimator = Locus.map { locus ->
            createAlphaAnimator { alpha ->
                outOfRange.get(locus).let {
                    it.alpha = alpha
                    it.setGone(it.alpha == 0f)
                }
            }
        }

        movingTooFastView = view.findViewById<View>(R.id.txt_moving_too_fast)!!

        // Toggles are hidden when the device lacks a vibrator; onVibratorAvailabilityChanged can
        // later change this.
        vibratorToggler.forEach {
            it.buttonDrawable = createVibrateDrawable()
            it.setGone(!hasVibrator)
        }

        presenter.processSideDeselected()

        for (locus in Locus.values) {
            marker.get(locus).setImageDrawable(markerDrawable.get(locus))

            // A tap on the container flips the toggle only while accessibility is active, so
            // screen-reader users can activate the whole side.
            container.get(locus).setOnClickListener {
                if (requireContext().isAccessibilityManagerActive) {
                    vibratorToggler.get(locus).let { it.isChecked = !it.isChecked }
                }
            }
        }
    }

    /**
     * Builds "<side name>. <status> <action>". The action hint (double tap to enable or disable)
     * appears only in range, and it treats a checked toggle as on only while it is also enabled.
     */
    private fun updateContentDescription(locus: Locus) {
        val isInRange = signalStrength.get(locus).isInRange
        val vibrateOn = vibratorToggler.get(locus).run { isChecked && isEnabled }
        val vibrationStatus = getString(
            when {
                isInRange -> R.string.find_my_processor_vibration_cd
                else -> R.string.find_my_processor_out_of_range
            }
        )
        val vibrationAction = when {
            isInRange -> getString(
                when {
                    vibrateOn -> R.string.find_my_processor_double_tap_to_disable_feedback_cd
                    else -> R.string.find_my_processor_double_tap_to_enable_feedback_cd
                }
            )
            else -> ""
        }

        // The side name is CharSequence text, so it is placed in a sequence and joined with the
        // strings into one description.
        container.get(locus).contentDescription = (sequenceOf(resources.getText(ResourceUtils.getLocusName(locus))) +
                ". " +
                vibrationStatus +
                " " +
                vibrationAction).joinToString("")
    }

    override fun showError(e: FindMyProcessorProximity.Error) {
        super.showError(e)
    }

    private companion object {
        /**
         * This is the minimum gap in milliseconds between spoken too-fast warnings.
         */
        private const val ANNOUNCEMENT_MIN_INTERVAL = 5000L
        /**
         * The buzz length in milliseconds at the end of each vibration period, taken from the
         * requested duration.
         */
        private const val VIBRATION_DURATION = 100L
    }
}
