/*
 * Draws a weekly chart of seven BarView children that it measures and places by hand. `plot`
 * stores the goal, the scale maximum and the per-day values. `updateBars` then sets each bar's
 * visibility, selection, goal tick, outline and clickability, and `requestLayout` reruns
 * `onMeasure` and `onLayout`, which size each bar by value divided by maxValue. In right-to-left
 * layouts, `convertIndex` maps bar positions to days in reverse, so every pass reads the same day
 * for a bar. Size, direction and TalkBack changes rerun `updateBars`.
 */
package com.privario.nucleussmart.hearingtracker.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.screen.DayOfWeek
import com.privario.sabretooth.util.addOnTalkBackStateChanged
import com.privario.sabretooth.util.isLayoutRtl
import com.privario.sabretooth.util.isSpokenFeedbackEnabled
import com.privario.sabretooth.util.setGone

class BarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): ViewGroup(context, attrs) {

    /**
     * Bars are created once and added as children in order. A click reports the converted day
     * index, not the bar position.
     */
    private val bars = MutableList(DAYS_PER_WEEK) { index ->
        BarView(context).apply {
            setOnClickListener { onDayClicked?.invoke(index.convertIndex()) }
            this@BarChartView.addView(this)
        }
    }

    var onDayClicked: ((Int) -> Unit)? = null

    /**
     * The setter pushes the style to every bar; init sets the default.
     */
    var style: Int = 0
        set(value) {
            field = value
            bars.forEach { it.style = value }
        }

    init {
        style = R.style.BarChartUnilateral
        // Clickability depends on spoken feedback, so bars are refreshed when TalkBack turns on or
        // off.
        addOnTalkBackStateChanged { updateBars() }
    }

    /**
     * Values are looked up by list position; a list shorter than seven leaves the remaining bars
     * empty.
     */
    private var values: List<Pair<DayOfWeek, ChartDataPoint>> = emptyList()

    private var goalValue: Int = 0

    private var maxValue: Float = 1.0f

    fun plot(newGoalValue: Int, newMaxValue: Float, newValues: List<Pair<DayOfWeek, ChartDataPoint>>) {
        values = newValues
        goalValue = newGoalValue
        maxValue = newMaxValue
        updateBars()
        // Bar heights and hidden bars change with the data, so measure and layout must run again.
        requestLayout()
    }

    private fun updateBars() {
        val isSpokenFeedbackEnabled = context.isSpokenFeedbackEnabled()

        bars.forEachIndexed { index, bar ->
            val day = index.convertIndex()
            // Example: maxValue 120 and a value of 60 give a relative height of 0.5.
            val value = if (day < values.size && maxValue > 0f) values[day] else null
            val relativeValue = value?.let { it.second.value.toFloat() / maxValue } ?: 0f

            // A zero relative height hides the bar, and hidden bars are skipped in measure and
            // layout.
            bar.setGone(relativeValue == 0f)
            // The bar for day position 6 is always the selected one.
            bar.isSelected = index.convertIndex() == 6
            val tapToSelectOnTalkBackEnabled = value?.second?.isAmbiguous ?: false
            // Ambiguous days can be tapped only while spoken feedback is on.
            bar.isClickable = tapToSelectOnTalkBackEnabled && isSpokenFeedbackEnabled
            // Example: goal 30 and value 30 give a tick; a goal of 0 never shows one.
            bar.hasTick = goalValue > 0 && (value?.second?.value ?: 0f) >= goalValue
            bar.hasOutline = tapToSelectOnTalkBackEnabled
        }
    }

    override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        // Redraws the whole chart whenever any child drawable asks for it.
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBars()
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        updateBars()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val height = (b - t)
        // The width is split into 21 units: each bar is 2 units wide with a 1-unit gap. At width
        // 210, bar 0 spans 5 to 25 and bar 1 spans 35 to 55.
        val barWidth = (r - l) / (DAYS_PER_WEEK * 3f)

        bars.forEachIndexed { index, bar ->
            if (bar.visibility != View.VISIBLE) return@forEachIndexed

            val day = index.convertIndex()
            val value = if (day < values.size && maxValue > 0f) values[day] else null
            val relativeValue = value?.let { it.second.value.toFloat() / maxValue } ?: 0f
            val barLeft = ((barWidth / 2f) + (index * 3f * barWidth)).toInt()
            // Example: height 200 and relative 0.5 give a top of 100. Values above maxValue give a
            // negative top.
            val barTop = 0 + ((height - 0) * (1 - relativeValue)).toInt()

            bar.layout(barLeft, barTop + 0, barLeft + (barWidth * 2f).toInt(), height)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = measuredHeight
        val barWidth = measuredWidth / (DAYS_PER_WEEK * 3f)

        bars.forEachIndexed { index, bar ->
            if (bar.visibility != VISIBLE) return@forEachIndexed

            val day = index.convertIndex()
            val value = if (day < values.size && maxValue > 0f) values[day] else null
            val relativeValue = value?.let { it.second.value.toFloat() / maxValue } ?: 0f
            val barLeft = ((barWidth / 2f) + (index * 3f * barWidth)).toInt()
            val barTop = 0 + ((height - 0) * (1 - relativeValue)).toInt()

            // These sizes must match what `onLayout` computes: exactly 2 units wide, and tall from
            // barTop to the bottom.
            bar.measure(
                MeasureSpec.makeMeasureSpec(barLeft + (barWidth * 2f).toInt() - barLeft, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - barTop, MeasureSpec.EXACTLY)
            )
        }
    }

    private fun Int.convertIndex(): Int {
        // In right-to-left layouts, position 0 maps to day 6.
        return if (isLayoutRtl()) DAYS_PER_WEEK - (this + 1) else this
    }

    private companion object {
        @Deprecated("Reference org.joda.time.DateTimeConstants.DAYS_PER_WEEK instead.")
        private const val DAYS_PER_WEEK = 7
    }
}
