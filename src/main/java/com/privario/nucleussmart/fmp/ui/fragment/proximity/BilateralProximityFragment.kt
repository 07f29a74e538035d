/*
 * Displays two side-by-side proximity panels, left and right, and lets the user choose which one
 * side drives vibration. onCreateView fills the inherited view and drawable pairs from the two
 * included layouts. onViewCreated colors the signal bars and labels the markers.
 * onViewStateRestored installs mutually exclusive toggle listeners that report the choice to the
 * presenter. The chosen side is saved under STATE_SELECTED_SIDE and later restored, or defaults to
 * the left side, and analytics logging starts only after that initial selection has been applied.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat

import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentBilateralProximityBinding
import com.privario.nucleussmart.fmp.util.getComponent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.DrawingUtils

class BilateralProximityFragment : BaseProximityFragment() {

    override fun onCreateView(inflater: LayoutInflater, viewContainer: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bilateral_proximity, viewContainer, false)

        val binding = FragmentBilateralProximityBinding.bind(view)

        // Both sides use the same included layout, so each pair is built by mapping the left and
        // right bindings in the same order.
        container = BiPair(binding.containerLeft.root, binding.containerRight.root)
        val layouts = BiPair(binding.containerLeft, binding.containerRight)
        marker = layouts.mapToPair { it.marker }
        signalStrength = layouts.mapToPair { it.signalStrength }
        outOfRange = layouts.mapToPair { it.txtOutOfRange }
        vibratorToggler = layouts.mapToPair { it.checkSignalStrengthToggler }

        val ctx = requireContext()
        val drawableLeft = AppCompatResources.getDrawable(ctx, R.drawable.animated_marker_left_processor)!!
        val drawableRight = AppCompatResources.getDrawable(ctx, R.drawable.animated_marker_right_processor)!!
        markerDrawable = BiPair(drawableLeft, drawableRight)
        // The disconnected marker is a single mutated drawable, unlike the separate per-side
        // drawables used while connected.
        disconnectedMarkerDrawable = DrawingUtils.getMutatedDrawable(ctx, R.drawable.map_marker_bilateral_disconnected_processor)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the first checked side is saved. If neither side is checked, nothing is written,
        // and restoring then falls back to checking the left side as on a first launch.
        Locus.values.firstOrNull { vibratorToggler[it].isChecked }?.also {
            outState.putInt(STATE_SELECTED_SIDE, it.index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val theme = requireContext().theme
        signalStrength[Locus.LEFT].color = ResourcesCompat.getColor(resources, R.color.laterality_bilateral_left, theme)
        signalStrength[Locus.RIGHT].color = ResourcesCompat.getColor(resources, R.color.laterality_bilateral_right, theme)

        Locus.values.forEach {
            marker[it].setLabel(ResourceUtils.getLocusName(it, true))
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Without a vibrator no listeners are installed and no side is selected, so the toggles
        // never reach the presenter.
        if (!hasVibrator) {
            return
        }

        var stateRestored = false

        // This is lateinit because each listener reinstalls its opposite's listener, and that
        // listener only exists once Locus.map has returned.
        lateinit var listeners: BiPair<CompoundButton.OnCheckedChangeListener>
        listeners = Locus.map { locus ->
            CompoundButton.OnCheckedChangeListener { _, isChecked ->

                val inverseWasChecked = vibratorToggler[locus.opposite].isChecked

                // only one side can be selected at a time; uncheck the other one without triggering its listener
                with(vibratorToggler[locus.opposite]) {
                    // Detaching first keeps the programmatic uncheck from calling
                    // processSideDeselected or logging a second analytics event. The listener is
                    // reattached right after.
                    setOnCheckedChangeListener(null)
                    setChecked(false)
                    setOnCheckedChangeListener(listeners[locus.opposite])
                }

                when {
                    isChecked -> presenter.processSideSelected(locus)
                    else -> presenter.processSideDeselected()
                }

                // Changes made during the restoration steps below still reach the presenter but
                // are not logged.
                if (!stateRestored) {
                    return@OnCheckedChangeListener
                }

                val currentEnabled = vibratorToggler.mapToPair { it.isChecked }
                // The previous state is rebuilt from two facts: the toggled side held the inverse
                // of isChecked, and the opposite side held the value read before it was unchecked.
                // For example, with left checked and the user checking right, previous is
                // left=true, right=false and current is left=false, right=true.
                val previousEnabled = BiPair.Nullable<Boolean>().apply {
                    set(locus.opposite, inverseWasChecked)
                    set(locus, !isChecked)
                }.toNotNullable()

                getComponent().provideFmpAnalyticsLogger().logBilateralVibrationModeChanged(
                    previousEnabled,
                    currentEnabled,
                )
            }
        }

        // Setting a listener does not fire it, so a toggle that is already checked here is
        // reported to the presenter directly.
        Locus.values.forEach {
            with(vibratorToggler[it]) {
                setOnCheckedChangeListener(listeners[it])

                if (isChecked) {
                    presenter.processSideSelected(it)
                }
            }
        }

        when {
            // initialize for first launch
            savedInstanceState == null || !savedInstanceState.containsKey(STATE_SELECTED_SIDE) ->
                vibratorToggler[Locus.LEFT].isChecked = true

            // restore state
            else -> Locus.find(savedInstanceState.getInt(STATE_SELECTED_SIDE, -1))?.also {
                // If the saved index matches no side, the toggles keep their current state.
                vibratorToggler[it.opposite].isChecked = false
                vibratorToggler[it].isChecked = true
            }
        }

        // From here on, toggle changes are treated as user actions and logged.
        stateRestored = true
    }

    companion object {

        fun newInstance(): BilateralProximityFragment = BilateralProximityFragment()

        private const val STATE_SELECTED_SIDE = "SELECTED_SIDE"
    }

}
