/*
 * Draws a bar chart with a value scale and a goal marker. It wraps an inflated bar chart and
 * header, and paints dashed reference lines, their numbers and a goal badge across the whole
 * frame. plot converts each day's logged values into data points for the current valueType, rounds
 * the scale maximum, and derives the middle, top and goal levels. It then hands these to the chart
 * and header and recomputes the text and badge bounds. onSizeChanged rebuilds the line path and
 * bounds, and dispatchDraw paints the reference lines under the children and the goal over them.
 */
package com.privario.nucleussmart.hearingtracker.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withTranslation

import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.ViewDetailedBarChartBinding
import com.privario.nucleussmart.hearingtracker.screen.DayOfWeek
import com.privario.nucleussmart.hearingtracker.screen.LoggedDailyValues
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.dpToPx
import com.privario.sabretooth.util.getLocusValue

import kotlin.Pair
import kotlin.jvm.JvmOverloads
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

class DetailedBarChartView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = ViewDetailedBarChartBinding.inflate(LayoutInflater.from(context), this)

    private val chart: BarChartView = binding.chartDetailedBarChart

    private var maxValue: Float = 0f
    private var goalValue: Int = 0
    private var middleLabelValue: Int = 0
    private var goalLabel = ""
    private var middleLabel = ""
    private var topLabel = ""
    private val valueOffset =
        resources.getDimensionPixelOffset(R.dimen.hearing_tracker_chart_level_offset)

    private val strokeWidth: Float get() = dottedLinePaint.strokeWidth
    // The top label is always double the middle label. With maxValue 11 the middle label is 5 and
    // the top label is 10.
    private val topLabelValue: Int get() = middleLabelValue * 2

    private val dashedLine = Path()

    private val dashColor = ResourcesCompat.getColor(
        resources,
        R.color.hearing_tracker_chart_gray,
        context.theme
    )

    private val dottedLinePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(1.0f, 1.0f), 0.0f)
        color = dashColor
    }

    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = dashColor
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.hearing_tracker_graph_header_text_size) *
                resources.configuration.fontScale
    }

    private val goalPaint = Paint().apply {
        isAntiAlias = true
        color = ResourcesCompat.getColor(resources, R.color.clinical_level_text, context.theme)
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.badge_medium_text_size) *
                resources.configuration.fontScale
    }

    private val dashedLinePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(
            floatArrayOf(
                resources.getDimension(R.dimen.clinical_line_dash_width),
                resources.getDimension(R.dimen.clinical_line_dash_gap)
            ),
            0f
        )
        color = ResourcesCompat.getColor(resources, R.color.clinical_level, context.theme)
        // Half of this width is used in updateTextsBounds as the minimum vertical growth of the
        // goal badge.
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.clinical_line_width) * 2f
    }

    private val themedContext = ContextThemeWrapper(context, R.style.Badge_Medium_Blue)

    // The bounds are only assigned in updateTextsBounds, so the badge is sized for the current
    // goal label only after plot or a size change.
    private val badgeDrawable =
        ResourcesCompat.getDrawable(themedContext.resources, R.drawable.bg_badge, themedContext.theme)!!

    private val goalTextBounds = Rect()
    private val middleTextBounds = Rect()
    private val topTextBounds = Rect()

    init {
        // This replaces the dash pattern set at construction. At a density of 3 it gives 3px
        // dashes with 6px gaps.
        setStrokeWidth(context.dpToPx(1f))
        setWillNotDraw(false)
    }

    private fun convertValueToPosition(value: Int): Float {
        // Worked example: with chart height 180, chart top 20, maxValue 11 and value 5, the offset
        // is 180*6/11 ≈ 98.2, so y ≈ 118.2. When maxValue is 0, every value maps to the chart top.
        val zeroLevel = if (maxValue == 0f) 0f else chart.height * (maxValue - value) / maxValue
        return chart.top + zeroLevel
    }

    private fun drawDottedLine(canvas: Canvas, y: Float) {
        canvas.withTranslation(0f, y) {
            drawPath(dashedLine, dottedLinePaint)
        }
    }

    private fun drawGoalValue(canvas: Canvas) {
        // getTextBounds measures relative to the baseline, so placing the baseline half a text
        // height below the goal line centres the label on it. The badge bounds are shifted by the
        // same amount in updateTextsBounds.
        val y = goalTextBounds.height() / 2
        val goalLinePosition = convertValueToPosition(goalValue)
        canvas.withTranslation(0f, goalLinePosition) {
            drawPath(dashedLine, dashedLinePaint)
            badgeDrawable.draw(this)
            drawText(goalLabel, badgeDrawable.bounds.exactCenterX(), y.toFloat(), goalPaint)
        }
    }

    private fun drawLabel(canvas: Canvas, label: String, position: Int, bounds: Rect) {
        val linePosition = convertValueToPosition(position)
        drawDottedLine(canvas, linePosition)
        // The baseline is half the text height below the line, so the number sits vertically
        // centred on its dotted line.
        canvas.drawText(label, bounds.exactCenterX(), linePosition + bounds.height() / 2, textPaint)
    }

    private fun setStrokeWidth(value: Float) {
        dottedLinePaint.apply {
            strokeWidth = value
            // The dash length equals the width, and the gap and phase are both twice the width.
            pathEffect = DashPathEffect(floatArrayOf(value, value * 2), value * 2)
        }
    }

    private fun updateValueBounds(view: DetailedBarChartView, value: Number, rect: Rect) {
        val text = value.toInt().toString()
        view.textPaint.getTextBounds(text, 0, text.length, rect)
        // The text is centred at valueOffset from the left edge in LTR, or from the right edge
        // otherwise. With offset 40 and text width 20, the rect moves by 30 and is centred at x
        // 40, which matches the centre alignment of textPaint.
        rect.offset(
            if (view.layoutDirection == LAYOUT_DIRECTION_LTR) {
                view.valueOffset
            } else {
                view.width - view.valueOffset
            } - rect.width() / 2,
            0
        )
    }

    private fun updateTextsBounds() {
        updateValueBounds(this, goalValue, goalTextBounds)
        updateValueBounds(this, middleLabelValue, middleTextBounds)
        updateValueBounds(this, topLabelValue, topTextBounds)

        // Grow the goal badge around its text to at least the minimum badge size
        val minBadgeSize =
            resources.getDimensionPixelSize(R.dimen.badge_medium_dimension)
        val bounds = Rect(goalTextBounds)
        // These values are minus half the shortfall to the minimum size, or 0 when the text is
        // already large enough.
        val additionalX = -(max(bounds.width(), minBadgeSize) - bounds.width()).toFloat() / 2
        val additionalY = -(max(bounds.height(), minBadgeSize) - bounds.height()).toFloat() / 2
        bounds.offset(0, goalTextBounds.height() / 2)
        // Each side grows by the larger of half the shortfall and the padding, or half the stroke
        // width for the vertical inset. For example, text 20x14, minimum 32, padding 8 and stroke
        // 4 give a 36x32 badge.
        bounds.inset(
            (additionalX - max(
                0f,
                additionalX + resources.getDimensionPixelOffset(R.dimen.badge_medium_padding_horizontal)
            )).toInt(),
            (additionalY - max(
                0f,
                additionalY + dashedLinePaint.strokeWidth / 2
            )).toInt()
        )
        badgeDrawable.bounds = bounds
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A level equal to the goal gets no dotted line or number, so the goal line and badge
        // stand alone there.
        if (topLabelValue != goalValue) {
            drawLabel(canvas, topLabel, topLabelValue, topTextBounds)
        }
        if (middleLabelValue != goalValue) {
            drawLabel(canvas, middleLabel, middleLabelValue, middleTextBounds)
        }
        // The children are drawn after the reference lines so the bars cover them, and before the
        // goal so the goal stays on top.
        super.dispatchDraw(canvas)
        // COIL_OFFS always sets the goal to 0, so that chart has no goal line.
        if (goalValue != 0) {
            drawGoalValue(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is a single segment from x 0 to the width at y 0, and it is translated to each
        // level when drawn.
        if (oldw != w) {
            dashedLine.reset()
            dashedLine.lineTo(w.toFloat(), 0f)
        }
        // The label bounds depend on the view width in RTL, so they are refreshed on every size
        // change.
        updateTextsBounds()
    }

    var onDayClicked: ((Int) -> Unit)?
        get() = chart.onDayClicked
        set(value) {
            chart.onDayClicked = value
            // The chart and the header share the same click callback.
            binding.headerDetailedBarChart.onDayClicked = value
        }

    var valueType = TrackerType.TIME_IN_SPEECH
        set(value) {
            field = value
            binding.headerDetailedBarChart.valueType = value
            // Only TIME_IN_SPEECH has a unit caption; any other type clears it.
            binding.txtValueNameDetailedBarChart.text = when (value) {
                TrackerType.TIME_IN_SPEECH -> resources.getString(R.string.hearing_tracker_graph_hours)
                else -> null
            }
        }

    fun plot(hoursGoalValue: Int, values: List<Pair<DayOfWeek, LoggedDailyValues>>) {
        val relevantValues = values.map {
            it.first to when (valueType) {
                TrackerType.TIME_IN_SPEECH -> ChartDataPoint(it.second.hoursInSpeech, it.second.timeInSpeech.isAmbiguous)
                TrackerType.COIL_OFFS -> ChartDataPoint(it.second.coilOffsCount.toFloat(), it.second.coilOffs.isAmbiguous)
            }
        }
        val maxValueToPlot = relevantValues.map { it.second.value }.maxOrNull() ?: 0f
        // Both the data maximum and the goal are rounded to an even number, the larger is taken
        // with a floor of 1, and 1 is added. For data 7.3 and goal 10, this gives max(8, 10) + 1 =
        // 11. Empty data with goal 0 gives 2.
        maxValue = max(
            1f,
            max(
                (maxValueToPlot / 2.0).roundToInt() * 2f,
                (hoursGoalValue / 2f).roundToInt() * 2f
            )
        ) + 1f

        // Because maxValue is at least 2, the middle label is at least 1.
        middleLabelValue = floor(maxValue / 2.0).toInt()

        val displayGoal = when (valueType) {
            TrackerType.TIME_IN_SPEECH -> hoursGoalValue
            TrackerType.COIL_OFFS -> 0
        }
        goalValue = displayGoal

        goalLabel = displayGoal.toString()
        middleLabel = middleLabelValue.toString()
        topLabel = topLabelValue.toString()
        binding.headerDetailedBarChart.values = relevantValues
        chart.plot(goalValue, maxValue, relevantValues)
        // The label values changed, so the bounds must be recomputed before the redraw.
        updateTextsBounds()
        invalidate()
    }

    fun updateLocus(laterality: Laterality, locus: Locus) {
        // A bilateral setup passes the locus with the left and right bilateral styles to
        // getLocusValue. Any other laterality uses the unilateral style.
        val style = if (laterality is Laterality.Bilateral) {
            getLocusValue(
                locus,
                R.style.BarChartBilateralLeft,
                R.style.BarChartBilateralRight
            )
        } else {
            R.style.BarChartUnilateral
        }
        chart.style = style
    }
}
