package com.privario.nucleussmart.controls.ui.view.level

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewLevelBilateralBinding
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.UnifiedLevelChangeStrategy
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.addOnTalkBackStateChanged
import com.privario.sabretooth.util.getAccessibilityManager
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.setGone

/**
 * Displays up to 2 loci with synchronization behavior based on user interaction.
 */
class BilateralLevelView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var laterality: Laterality.Bilateral = Laterality.Bilateral(false)
        set(value) {
            field = value
            onStateChanged()
            updateAccessibilityLayerVisibility()
        }

    var onValueChangeListener: ((Locus, Int, Boolean) -> Unit)? = null

    var onUnifiedValuesChangeListener: ((Boolean, LevelValue?, LevelValue?) -> Unit)? = null

    private var values: BiPair<LevelValue>? = null

    private val binding = ViewLevelBilateralBinding.inflate(LayoutInflater.from(context), this)

    private val bilateralViews = BiPair(binding.levelLeft, binding.levelRight)

    private val unifiedInterval = 1
    private var unifiedValue = 0

    init {
        attrs?.let {
            // apply style attributes if applicable
            val ta = context.obtainStyledAttributes(it, R.styleable.BilateralLevelView)

            val leftLocusBackgroundPositive = ta.getColor(
                R.styleable.BilateralLevelView_positiveBackgroundColorLeft,
                Color.TRANSPARENT
            )
            val leftLocusBackgroundNegative = ta.getColor(
                R.styleable.BilateralLevelView_negativeBackgroundColorLeft,
                Color.TRANSPARENT
            )
            // Left colors are applied only when at least one attribute was given, so the child's
            // default colors survive when neither is set.
            if (!(leftLocusBackgroundPositive == Color.TRANSPARENT &&
                    leftLocusBackgroundNegative == Color.TRANSPARENT)
            ) {
                bilateralViews.left.setColors(leftLocusBackgroundPositive, leftLocusBackgroundNegative)
            }

            val rightLocusBackgroundPositive = ta.getColor(
                R.styleable.BilateralLevelView_positiveBackgroundColorRight,
                Color.TRANSPARENT
            )
            val rightLocusBackgroundNegative = ta.getColor(
                R.styleable.BilateralLevelView_negativeBackgroundColorRight,
                Color.TRANSPARENT
            )
            // Same rule as for the left locus.
            if (!(rightLocusBackgroundPositive == Color.TRANSPARENT &&
                    rightLocusBackgroundNegative == Color.TRANSPARENT)
            ) {
                bilateralViews.right.setColors(rightLocusBackgroundPositive, rightLocusBackgroundNegative)
            }

            ta.recycle()
        }

        binding.btnLevelUnified.setOnClickListener { _, direction ->
            when (direction) {
                1 -> increment()
                -1 -> decrement()
            }
        }

        binding.accessibleLayerUnifiedLevelView.onValueChanged = { newValue: Int ->
            if (newValue == unifiedMaxValue) {
                increment()
            } else {
                decrement()
            }

            // Reads values after the change so the announcement states the new levels; values must
            // already be set through updateValues.
            val announcement = resources.getString(R.string.control_level_unified_value_cd,
                    values!![Locus.LEFT].value.toString(), values!![Locus.RIGHT].value.toString())

            // post the description after getting the change
            context.getAccessibilityManager()?.interrupt()
            announceForAccessibility(announcement)

            // Resets the slider to 0 with fresh bounds so the next swipe registers as a new step.
            updateUnifiedAccessibleLayer()
        }

        Locus.values.forEach { locus ->
            // set listeners for interactive states
            bilateralViews[locus].apply {
                onButtonStateUpdate = { updateButtonState() }
                onBlockingStateUpdate = { updateBlockingState() }
                onValueChangeListener = { value -> this@BilateralLevelView.onValueChangeListener?.invoke(locus, value, canUnify) }
            }
        }

        addOnTalkBackStateChanged {
            updateAccessibilityLayerVisibility()
        }
    }

    /**
     * Override set content description when only one string is passed in. Set the content descriptions explicitly
     * on the underlying composite views.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        binding.accessibleLayerUnifiedLevelView.contentDescription = contentDescription
        binding.blockingCoverUnified.contentDescription = contentDescription
    }

    /**
     * Convenience API for setting the unique content descriptions for each locus.
     */
    fun setContentDescription(left: String, right: String) {
        bilateralViews.left.contentDescription = left
        bilateralViews.right.contentDescription = right
    }

    /**
     * Adjusts the values of loci based on minimum values and increments.
     */
    private fun calculateSynchronizedValues(desiredChange: Int): BiPair<Int> {
        // clinical level of each locus, defaulting to 0
        val min = BiPair(values!![Locus.LEFT].clinicalLevel ?: 0, values!![Locus.RIGHT].clinicalLevel
                ?: 0)

        // Compares each locus's offset from its clinical level; the locus with the smaller
        // clinical-minus-value gap becomes the base, and the other is expressed in the base's
        // terms by the difference of clinical levels.
        val minIsLeft = min.left - values!![Locus.LEFT].value > min.right - values!![Locus.RIGHT].value

        // Example: left value 10, clinical 4; right value 8, clinical 6. Gaps are -6 and -2, so
        // minIsLeft is false; base = 8 + (4 - 6) = 6 and max = 8.
        val baseMinimumValue =
                if (minIsLeft)
                    values!![Locus.LEFT].value
                else
                    values!![Locus.RIGHT].value + (min.left - min.right)
        val offsetMaximumValue =
                if (minIsLeft)
                    values!![Locus.LEFT].value + (min.right - min.left)
                else
                    values!![Locus.RIGHT].value

        // Both ends move by the same amount, so the spread between the two loci is preserved by a
        // unified change.
        var newMin = baseMinimumValue + desiredChange
        var newMax = offsetMaximumValue + desiredChange

        // If either end falls below the lowest scale minimum, the whole pair is shifted up
        // together rather than clamping one end, keeping the spread intact.
        if (newMin.coerceAtMost(newMax) < minScaleValue) {
            // Example: newMin -2, newMax 3, minScaleValue 0 gives correctRange 2 and a result of 0
            // and 5.
            val correctRange = (minScaleValue - newMin.coerceAtMost(newMax))
            newMax += correctRange
            newMin += correctRange
        } else if (newMin.coerceAtLeast(newMax) > maxScaleValue) {
            val correctRange = (maxScaleValue - newMin.coerceAtLeast(newMax))
            newMax += correctRange
            newMin += correctRange
        }

        // The pair is returned as (left, right) and read by locus in updateBasedOnMinimum, even
        // though it was built as base and offset values.
        return BiPair(newMin, newMax)
    }

    private fun decrement() {
        if (binding.btnLevelUnified.isNegativeEnabled) {
            updateValue(false)
        }
    }

    /**
     * @return Synced loci whose values are adjustable.
     */
    private val adjustableLoci: List<Locus>
        get() = syncedLoci.filter { values!![it].isAdjustable() }

    /**
     * @return Whether the control is currently able to synchronize (a unified increment can be performed.)
     */
    private val canUnify: Boolean
        get() = !laterality.split && changeStrategy != UnifiedLevelChangeStrategy.NONE

    /**
     * Get the proper update strategy for changing values uniformly.
     */
    private val changeStrategy: UnifiedLevelChangeStrategy
        get() {
            // The strategy is NONE unless both loci report the same strategy, including when
            // values is null.
            var result: UnifiedLevelChangeStrategy? =
                    if (values?.left?.unifiedChangeStrategy == values?.right?.unifiedChangeStrategy) values?.left?.unifiedChangeStrategy else null
            if (result == null) {
                result = UnifiedLevelChangeStrategy.NONE
            }
            return result
        }

    /**
     * Get the largest scale maximum among the loci.
     */
    private val maxScaleValue: Int
        get() = values!!.maxByOrNull { it.scale.maxValue }!!.scale.maxValue

    /**
     * Get the smallest scale minimum among the loci.
     */
    private val minScaleValue: Int
        get() = values!!.minByOrNull { it.scale.minValue }!!.scale.minValue

    /**
     * Visibility of the unified rocker.
     */
    private var rockerVisible: Boolean
        get() = binding.btnLevelUnified.visibility == View.VISIBLE
        set(value) {
            binding.btnLevelUnified.setGone(!value)
        }

    /**
     * @return Loci whose value affects the synchronized value.
     */
    private val syncedLoci: List<Locus>
        get() = Locus.values.filter {
            values?.get(it)?.isSynced ?: false
        }

    /**
     * @return The bounds used for the unified slider on the TB layer.
     */
    private val unifiedMaxValue: Int
        get() = if (binding.btnLevelUnified.isPositiveEnabled) 1 else 0
    private val unifiedMinValue: Int
        get() = if (binding.btnLevelUnified.isNegativeEnabled) -1 else 0

    private fun increment() {
        if (binding.btnLevelUnified.isPositiveEnabled) {
            updateValue(true)
        }
    }

    private fun onStateChanged() {
        // set visibility
        rockerVisible = canUnify && adjustableLoci.any()

        // set values
        values?.let { values ->
            Locus.values.forEach {
                bilateralViews[it].setValue(values[it], canUnify)
            }
        }

        // The separator is shown only in split or non-unified mode.
        binding.separator.setGone(canUnify)
    }

    /**
     * Sets a new pair of values for the view and updates the display.
     */
    private fun setValues(value: BiPair<LevelValue>) {
        // set the values
        values = value

        // update state
        onStateChanged()
    }

    private fun updateAccessibilityLayerVisibility() {
        // The level rows are hidden whenever the blocking cover is visible.
        binding.containerLevelsBilateralLevel.setGone(!binding.blockingCoverUnified.isGone)

        // the unified TB layer is shown only while unified, with touch exploration on and nothing blocking
        val accessibleLayerGone = if (canUnify) {
            val accessibilityManager = context.getAccessibilityManager()
            !(accessibilityManager != null && accessibilityManager.isEnabled &&
                    accessibilityManager.isTouchExplorationEnabled && binding.blockingCoverUnified.isGone)
        } else {
            true
        }

        binding.accessibleLayerUnifiedLevelView.setGone(accessibleLayerGone)
        bilateralViews.forEach {
            // Per-locus accessibility is switched off while the unified TB layer is shown, so
            // TalkBack exposes one control at a time.
            it.isAccessibilityEnabled = accessibleLayerGone
        }
    }

    /**
     * Performs adjustments for loci that share a minimum base value, ensuring that increases and decreases
     * are applied to the valid range of the associated scale for each locus.
     */
    private fun updateBasedOnMinimum(increase: Boolean) {
        // The step size is taken from the first adjustable locus and applied to both; this path
        // runs only with exactly two adjustable loci.
        val newValue = calculateSynchronizedValues(values!![adjustableLoci.first()].scale.interval * if (increase) 1 else -1)

        adjustableLoci.forEach { locus ->
            // calculate the shift for each loci
            val levelValue = values!![locus]
            // Integer division by the locus's own interval turns the value delta into a step
            // count; any remainder smaller than one interval is dropped.
            val effectIncrement = (newValue[locus] - levelValue.value) / levelValue.scale.interval

            // adjust accordingly
            when {
                effectIncrement > 0 -> bilateralViews[locus].increment(effectIncrement)
                effectIncrement < 0 -> bilateralViews[locus].decrement(-effectIncrement)
            }
        }
    }

    private fun updateBlockingState() {
        // The cover shows a blocking state only when both loci agree; otherwise it gets null.
        binding.blockingCoverUnified.state = if (bilateralViews.left.blockingState == bilateralViews.right.blockingState) {
            bilateralViews.left.blockingState
        } else {
            null
        }

        updateAccessibilityLayerVisibility()
    }

    private fun updateButtonState() {
        // The unified direction is enabled only if every adjustable locus can move that way; with
        // no adjustable loci, all() is true and both stay enabled.
        binding.btnLevelUnified.isPositiveEnabled = adjustableLoci.all {
            this@BilateralLevelView.bilateralViews[it].isPositiveEnabled
        }
        binding.btnLevelUnified.isNegativeEnabled = adjustableLoci.all {
            this@BilateralLevelView.bilateralViews[it].isNegativeEnabled
        }

        binding.accessibleLayerUnifiedLevelView.isNegativeEnabled = binding.btnLevelUnified.isNegativeEnabled
        binding.accessibleLayerUnifiedLevelView.isPositiveEnabled = binding.btnLevelUnified.isPositiveEnabled
    }

    /**
     * Changes all adjustable loci independently of one another.
     */
    private fun updateIndependently(increase: Boolean) {
        // Any adjustable locus already at its limit cancels the whole step, so the loci stay in
        // step instead of one moving alone.
        if (increase && adjustableLoci.any { !bilateralViews[it].isPositiveEnabled } ||
            !increase && adjustableLoci.any { !bilateralViews[it].isNegativeEnabled }) {
            return
        }

        adjustableLoci.forEach { locus ->
            val signedIncrement = if (increase) 1 else -1
            bilateralViews[locus].apply {
                if (signedIncrement > 0) increment(signedIncrement) else decrement(-signedIncrement)
            }
        }
    }

    /**
     * Updates the values contained within the TB layer.
     */
    private fun updateUnifiedAccessibleLayer() {
        binding.accessibleLayerUnifiedLevelView.setLevel(unifiedValue, unifiedInterval, unifiedMinValue, unifiedMaxValue)
        updateAccessibilityLayerVisibility()
    }

    /**
     * Updates the view according to the desired operation.
     */
    private fun updateValue(increase: Boolean) {
        when (changeStrategy) {
            UnifiedLevelChangeStrategy.INDEPENDENT -> updateIndependently(increase)
            UnifiedLevelChangeStrategy.MINIMUM_BASE -> {
                // The minimum-base calculation reads both loci, so with fewer than two adjustable
                // loci each changes by one step on its own.
                if (adjustableLoci.size != 2) {
                    updateIndependently(increase)
                } else {
                    updateBasedOnMinimum(increase)
                }
            }
            // Reaching here means the rocker or TalkBack layer fired while strategies differ or
            // are NONE; rockerVisible and the TB layer depend on canUnify to keep this
            // unreachable.
            UnifiedLevelChangeStrategy.NONE -> throw IllegalStateException("Non-unified view can't change values using unified button.")
        }

        // update values
        setValues(BiPair(bilateralViews.left.value!!, bilateralViews.right.value!!))

        // alert the user that the values have changed
        onUnifiedValuesChangeListener?.invoke(increase, if (adjustableLoci.contains(Locus.LEFT)) bilateralViews.left.value else null, if (adjustableLoci.contains(Locus.RIGHT)) bilateralViews.right.value else null)
    }

    /**
     * Sets the current values on the view.
     */
    fun updateValues(values: BiPair<LevelValue>) {
        setValues(values)
        updateUnifiedAccessibleLayer()
    }
}
