/*
 * A plain View that presents itself to accessibility services as a SeekBar over an integer time
 * range, with no real seek bar behind it. setProgress stores the progress, bounds and TimeUnit.
 * The node info then exposes scroll actions and a RangeInfo built from them. Scroll actions move
 * progress by a computed step, clamp it to the bounds and report changes through onValueChanged.
 * Accessibility events describe the position as a step count and index.
 */
package com.privario.nucleussmart.soundcheck.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar
import java.util.concurrent.TimeUnit

/**
 * A view that presents itself to accessibility services as a time seek bar,
 * without an actual seek bar in the view tree.
 */
public class TimeSeekBarAccessibleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Current value. setProgress stores it as given, while scroll actions keep it within
     * minValue..maxValue.
     */
    private var progressValue: Int = 0

    private var minValue: Int = 0
    private var maxValue: Int = 0

    /**
     * Unit of progress, min and max; it is used only to express the one-second minimum step in the
     * same unit.
     */
    private var timeUnit: TimeUnit = TimeUnit.MILLISECONDS

    override fun isAccessibilityFocused(): Boolean {
        // Never report accessibility focus
        return false
    }

    override fun getAccessibilityClassName(): CharSequence {
        // Link to normal seek bar class
        return SeekBar::class.java.name
    }

    private fun getRange() = maxValue - minValue

    /**
     * The step is a tenth of the range, rounded, but never below one second in timeUnit. For
     * example, 0..60000 ms gives max(1000, 6000) = 6000, and 0..5000 ms gives max(1000, 500) =
     * 1000.
     */
    private fun getOptimalIncrement(): Int {
        return Math.max(
            timeUnit.convert(MINIMUM_INCREMENT_MILLIS, TimeUnit.MILLISECONDS).toFloat(),
            Math.rint((getRange().toFloat() / MAXIMUM_INCREMENTS).toDouble()).toFloat(),
        ).toInt()
    }

    /**
     * The item count is the number of steps, rounded up, plus one. For example, a range of 5000
     * with step 1000 gives 5 + 0 + 1 = 6 items, and 5500 gives 5 + 1 + 1 = 7; the current index is
     * the progress divided by the step.
     */
    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)

        // Mirror seekbar behaviour and report incremental progress
        event.itemCount =
            (getRange() / getOptimalIncrement()) + (if (getRange() % getOptimalIncrement() > 0) 1 else 0) + 1
        event.currentItemIndex = progressValue / getOptimalIncrement()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)

        // Remove unsupported actions
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_SELECTION)
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY)

        // A disabled view reports no scroll actions and no RangeInfo.
        if (isEnabled()) {
            info.isScrollable = true
            info.isClickable = true

            // Backward is offered only above the minimum and forward only below the maximum, so
            // services are not given an action that cannot move the value.
            if (progressValue > minValue) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD)
            }

            if (progressValue < maxValue) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD)
            }

            info.rangeInfo = AccessibilityNodeInfo.RangeInfo.obtain(
                AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT,
                minValue.toFloat(),
                maxValue.toFloat(),
                progressValue.toFloat(),
            )
        }
    }

    /**
     * This returns true only when the view is enabled and the action had an effect. A scroll at a
     * limit returns false, because the clamped value does not change.
     */
    override fun performAccessibilityAction(action: Int, arguments: Bundle?): Boolean {
        if (isEnabled()) {
            val performed = when (action) {
                AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> {
                    // Move increment up and down and block at limits
                    val increment =
                        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) getOptimalIncrement() else -getOptimalIncrement()
                    setProgressInternal(progressValue + increment)
                }
                else -> super.performAccessibilityAction(action, arguments)
            }
            if (performed) {
                return true
            }
        }
        return false
    }

    /**
     * This is called only when a scroll action changes the value, not when setProgress is called.
     */
    var onValueChanged: ((value: Int) -> Unit)? = null

    /**
     * The target is clamped to the bounds. For example, with 0..5000 and progress 4500, a forward
     * step of 1000 gives 5000. It returns false when clamping leaves the value unchanged.
     */
    private fun setProgressInternal(toValue: Int): Boolean {
        val newValue = Math.max(minValue, Math.min(toValue, maxValue))

        if (newValue != progressValue) {
            progressValue = newValue

            onValueChanged?.invoke(progressValue)
            return true
        }
        return false
    }

    /**
     * Update this seek bar value and range.
     */
    public fun setProgress(
        progress: Int,
        min: Int = minValue,
        max: Int = maxValue,
        unit: TimeUnit = timeUnit,
    ) {
        // Values are assigned without clamping and without calling onValueChanged. Omitted
        // arguments keep their current values.
        progressValue = progress
        minValue = min
        maxValue = max
        timeUnit = unit
    }

    public companion object {
        private const val MINIMUM_INCREMENT_MILLIS = 1000L
        private const val MAXIMUM_INCREMENTS = 10
    }
}
