/*
 * Provides an invisible View that presents a level to accessibility services as an integer
 * SeekBar. The owner pushes the current range and step with setLevel, which never fires the
 * callback. Scroll actions from accessibility services move the progress and report it through
 * onValueChanged. The negative and positive flags separately allow or block movement downward and
 * upward.
 */
package com.privario.nucleussmart.controls.ui.view.level

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Empty View to handle level accessibility.
 */
class AccessibleLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Bounds, current value and step size, all kept only through setLevel and setProgressInternal.
     */
    private var minValue = 0
    private var maxValue = 0
    private var progressValue: Int = 0
    private var intervalValue = 0

    var isNegativeEnabled = false
    var isPositiveEnabled = false

    var onValueChanged: ((Int) -> Unit)? = null

    /**
     * Stores the values as given, without clamping or notifying; parameters that are left out keep
     * their previous values.
     */
    fun setLevel(progress: Int, interval: Int = intervalValue, min: Int = minValue, max: Int = maxValue) {
        progressValue = progress
        intervalValue = interval
        minValue = min
        maxValue = max
    }

    /**
     * Clamps into [minValue, maxValue] and notifies only on a real change, so a step that is
     * clamped back onto the current value returns false.
     */
    private fun setProgressInternal(toValue: Int): Boolean {
        val newProgress = max(minValue, min(toValue, maxValue))
        if (newProgress == progressValue) return false
        progressValue = newProgress
        onValueChanged?.invoke(progressValue)
        return true
    }

    /**
     * Consumes every touch, so the view never reacts to ordinary touch input.
     */
    override fun dispatchTouchEvent(event: MotionEvent) = true

    override fun getAccessibilityClassName(): CharSequence = SeekBar::class.java.name

    override fun isAccessibilityFocused() = false

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // The item count is the span of the range, not the number of discrete steps.
        event.itemCount = maxValue - minValue
        event.currentItemIndex = progressValue
    }

    @Suppress("MagicNumber")
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        if (isEnabled) {
            info.isScrollable = true
            info.isClickable = true
            // Each scroll action is offered only if one interval of movement stays inside the
            // range and that direction is enabled.
            if ((progressValue - intervalValue >= minValue) && isNegativeEnabled) info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null))
            if ((progressValue + intervalValue <= maxValue) && isPositiveEnabled) info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null))
            // A disabled direction collapses its end of the reported range onto the current
            // progress, so the range does not suggest movement that is blocked.
            info.setRangeInfo(
                AccessibilityNodeInfo.RangeInfo.obtain(
                    AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT,
                    if (isNegativeEnabled) minValue.toFloat() else progressValue.toFloat(),
                    if (isPositiveEnabled) maxValue.toFloat() else progressValue.toFloat(),
                    progressValue.toFloat()
                )
            )
        }
    }

    @Suppress("ComplexCondition")
    override fun performAccessibilityAction(action: Int, arguments: Bundle?): Boolean {
        return if (isEnabled) {
            when (action) {
                AccessibilityNodeInfo.ACTION_SCROLL_FORWARD,
                AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD,
                -> {
                    // The step is about one twentieth of the range, and at least one interval. For
                    // a range of 0 to 30 with interval 2, 30/20 = 1.5 rounds to 2, giving 2 × 2 =
                    // 4.
                    val levelsStep = (max(1, ((maxValue - minValue) / 20f).roundToInt()) * intervalValue)
                    // In a blocked direction the action is reported as handled (true) but nothing
                    // changes; otherwise the result depends on whether the clamped progress
                    // actually moved.
                    var increment =
                        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) levelsStep else -levelsStep //make lower levels negative
                    (!isNegativeEnabled && increment < 0) || (!isPositiveEnabled && increment > 0) || setProgressInternal(progressValue + increment)
                }
                else -> {
                    super.performAccessibilityAction(action, arguments)
                }
            }
        } else false
    }

}
