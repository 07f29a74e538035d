/*
 * Shows proximity for a single processor by filling each BiPair field of BaseProximityFragment
 * with the same view or drawable on both sides. It colours the signal strength for unilateral use.
 * On devices with a vibrator it also wires the signal-strength toggle to tell the presenter
 * whether the side is selected, and keeps the toggle state across recreation through the saved
 * state bundle.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentUnilateralProximityBinding
import com.privario.nucleussmart.fmp.databinding.LayoutSignalStrengthBinding
import com.privario.nucleussmart.fmp.util.getComponent
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.util.DrawingUtils

class UnilateralProximityFragment : BaseProximityFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null asserts on it below rely
     * on the view existing.
     */
    private var containerBinding: LayoutSignalStrengthBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_unilateral_proximity, container, false).apply {
            FragmentUnilateralProximityBinding.bind(this).apply {
                this.container.apply {
                    // Both halves of every pair refer to the same object, so work done on either
                    // side acts on the one layout.
                    this@UnilateralProximityFragment.container = BiPair(root, root)
                    this@UnilateralProximityFragment.marker = BiPair(marker, marker)
                    this@UnilateralProximityFragment.signalStrength = BiPair(signalStrength, signalStrength)
                    this@UnilateralProximityFragment.outOfRange = BiPair(txtOutOfRange, txtOutOfRange)
                    this@UnilateralProximityFragment.vibratorToggler = BiPair(checkSignalStrengthToggler, checkSignalStrengthToggler)

                    containerBinding = this
                }
            }

            requireContext().run {
                // The !! throws if the animated marker drawable cannot be loaded. A single
                // instance serves both sides.
                AppCompatResources
                    .getDrawable(this, R.drawable.animated_marker_unilateral_processor)!!
                    .let { markerDrawableInner ->
                        markerDrawable = BiPair(markerDrawableInner, markerDrawableInner)
                    }

                disconnectedMarkerDrawable =
                    DrawingUtils.getMutatedDrawable(this, R.drawable.map_marker_unilateral_disconnected_processor)

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        containerBinding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the toggle so onViewCreated can restore it after recreation.
        outState.putBoolean(
            STATE_VIBRATOR_ENABLED,
            containerBinding!!.checkSignalStrengthToggler.isChecked
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerBinding!!.apply {
            signalStrength.color =
                ResourcesCompat.getColor(
                    resources,
                    R.color.laterality_unilateral,
                    requireContext().theme
                )


            // Without a vibrator the toggle gets no listener and no initial state, so it keeps its
            // layout default and the presenter is never told of a change.
            if (!hasVibrator) {
                return
            }

            // Stays false while the initial state is applied below. That programmatic change still
            // reaches the presenter, since the listener fires whenever the checked state actually
            // changes, but it is not logged; only later changes are logged.
            var stateRestored = false

            checkSignalStrengthToggler.setOnCheckedChangeListener { _, isChecked ->
                when {
                    isChecked -> presenter.processSideSelected()
                    else -> presenter.processSideDeselected()
                }

                if (stateRestored) {
                    getComponent(this@UnilateralProximityFragment)
                        .provideFmpAnalyticsLogger()
                        .logUnilateralVibrationModeChanged(isChecked)
                }
            }

            // On a fresh start the toggle is on. After recreation it takes the saved value, or
            // false if the key is missing.
            checkSignalStrengthToggler.isChecked = when {
                // Enabled by default unless a saved state says otherwise.
                savedInstanceState != null -> savedInstanceState.getBoolean(STATE_VIBRATOR_ENABLED, false)
                else -> true
            }

            stateRestored = true
        }
    }

    companion object {
        private const val STATE_VIBRATOR_ENABLED = "VIBRATOR_ENABLED"

        fun newInstance(): UnilateralProximityFragment {
            return UnilateralProximityFragment()
        }
    }
}
