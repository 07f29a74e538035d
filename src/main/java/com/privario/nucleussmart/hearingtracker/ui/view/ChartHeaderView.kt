/*
 * Shows a horizontal row of weekday labels above a weekly bar chart. The row is rotated so the
 * first entry's day comes first, and the last column is drawn bold in the selected color. Colors
 * come first from a theme style and then from the view's own attributes. Setting valueType or
 * values, a TalkBack state change or an RTL change each rerun update(), which rewrites every
 * label's text, color, typeface, click handling and spoken description. While spoken feedback is
 * on, ambiguous days become clickable and report their column index through onDayClicked.
 */
package com.privario.nucleussmart.hearingtracker.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.model.TrackerType.COIL_OFFS
import com.privario.nucleussmart.core.model.TrackerType.TIME_IN_SPEECH
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.screen.DayOfWeek
import com.privario.sabretooth.util.addOnTalkBackStateChanged
import com.privario.sabretooth.util.getOrderedShortestWeekDays
import com.privario.sabretooth.util.isSpokenFeedbackEnabled
import java.text.DateFormatSymbols
import kotlin.properties.Delegates

class ChartHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Callback for when an ambiguous day is clicked while spoken feedback is enabled. **/
    var onDayClicked: ((index: Int) -> Unit)? = null

    @ColorInt
    private var color: Int
    @ColorInt
    private var selectedColor: Int

    /**
     * Any assignment, even of an equal value, triggers a full update of all labels; the initial
     * value does not.
     */
    var valueType: TrackerType by Delegates.observable(TIME_IN_SPEECH) { _, _, _ -> update() }

    var values: List<Pair<DayOfWeek, ChartDataPoint>> by Delegates.observable(emptyList()) { _, _, _ -> update() }

    init {
        // These defaults are what remains when neither the theme style nor the layout sets the
        // color attributes.
        color = Color.WHITE
        selectedColor = Color.BLACK
        setAttributeValues(attrs)
        // Calls super because this class's own setOrientation override ignores every call, which
        // keeps the row horizontal.
        super.setOrientation(LinearLayout.HORIZONTAL)

        // update() later casts the child at each day index to TextView, so it relies on these
        // labels being the only children, in order.
        repeat(DAYS_PER_WEEK) {
            val label = TextView(context)
            label.setTextColor(color)
            label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                label.resources.getDimension(R.dimen.hearing_tracker_graph_header_text_size)
            )
            label.gravity = Gravity.CENTER_HORIZONTAL
            label.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            label.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).also { it.weight = 1f }
            this@ChartHeaderView.addView(label)
        }
        update()
        this.addOnTalkBackStateChanged {
            update()
        }
    }

    /**
     * This header is attached to the bar graph for every day. For each entry it displays
     * the day of week.
     *
     * In order to display the days of the week in chronological order, the list is rotated
     * by an amount depending on the day of week of the first entry in the values.
     */
    private fun adjustOrder(list: List<String>): List<String> {
        // For example, if the first day's value is 3, shiftAmount is 2 and [a,b,c,d,e,f,g] becomes
        // [c,d,e,f,g,a,b]; with no values the fallback is SUNDAY's value.
        val shiftAmount = getFromWeekday().value - 1
        val leftList = list.drop(shiftAmount)
        val rightList = list.take(shiftAmount)
        return leftList + rightList
    }

    private fun assignAttributeValues(ta: TypedArray?) {
        // A null array means no style was found, so the current colors are kept.
        ta ?: return
        (0 until ta.indexCount).asSequence().map { ta.getIndex(it) }.forEach { index ->
            if (index == R.styleable.ChartHeaderView_color) {
                color = ta.getColor(index, color)
            } else if (index == R.styleable.ChartHeaderView_selectedColor) {
                selectedColor = ta.getColor(index, selectedColor)
            }
        }
    }

    private fun getFromWeekday() = values.firstOrNull()?.first ?: DayOfWeek.SUNDAY

    private fun setAttributeValues(attrs: AttributeSet?) {
        val theme = context.theme
        // The first lookup only reads which style resource the chartHeaderViewStyle theme
        // attribute points to.
        var ta: TypedArray? = theme.obtainStyledAttributes(attrs, R.styleable.ChartHeaderViewStyle, 0, 0)
        // -1 marks that the theme supplies no style.
        val style = ta!!.getResourceId(R.styleable.ChartHeaderViewStyle_chartHeaderViewStyle, -1)
        ta.recycle()

        ta = if (style != -1) {
            theme.obtainStyledAttributes(style, R.styleable.ChartHeaderView)
        } else {
            null
        }
        assignAttributeValues(ta)
        ta?.recycle()
        // The layout attributes are applied last, so they override anything the theme style set.
        ta = theme.obtainStyledAttributes(attrs, R.styleable.ChartHeaderView, 0, 0)
        assignAttributeValues(ta)
        ta.recycle()
    }

    private fun update() {
        val symbols = DateFormatSymbols.getInstance()
        // DateFormatSymbols.weekdays has an empty entry at index 0, so drop(1) leaves the full
        // names from Sunday onward, rotated the same way as the short names for spoken output.
        val originalWeekdays = adjustOrder(symbols.weekdays.drop(1))
        val useContentDescriptions = context.isSpokenFeedbackEnabled()
        val dayNames = adjustOrder(context.getOrderedShortestWeekDays())

        // Only the last column (index 6) is treated as selected, because it is today.
        dayNames.forEachIndexed { index, dayName ->
            val isSelectedView = index == (DAYS_PER_WEEK - 1)
            val label = getChildAt(index) as TextView
            label.text = dayName
            label.setTextColor(if (isSelectedView) selectedColor else color)
            // Deriving from the current typeface keeps its family and only switches between bold
            // and normal.
            val typeface = label.typeface
            label.typeface =
                if (isSelectedView)
                    Typeface.create(typeface, Typeface.BOLD)
                else
                    Typeface.create(typeface, Typeface.NORMAL)

            // If values has fewer entries than columns, the missing days read as 0 and not
            // ambiguous.
            val point = values.getOrElse(index) { null }?.second
            val isAmbiguous = point?.isAmbiguous == true
            label.isClickable = isAmbiguous && useContentDescriptions

            if (label.isClickable) {
                label.setOnClickListener {
                    onDayClicked?.invoke(index)
                }
            }

            val value = point?.value ?: 0f
            // The last column is today, the one before it yesterday
            val dayLabel = when (DAYS_PER_WEEK - index) {
                1 -> label.resources.getText(R.string.hearing_tracker_graph_today_cd)
                2 -> label.resources.getText(R.string.hearing_tracker_graph_yesterday_cd)
                else -> originalWeekdays[index]
            }
            val roundedValue = Math.round(value)
            // A TIME_IN_SPEECH value of 2.0 rounds to 2 and uses the integer plural, while 2.5
            // uses the float string. COIL_OFFS always uses the rounded count, so 2.5 is spoken as
            // 3.
            var accessibilityDescription = when (valueType) {
                TIME_IN_SPEECH -> {
                    // Only show decimal value if not a whole number
                    if (value == roundedValue.toFloat()) {
                        label.resources.getQuantityString(
                            R.plurals.hearing_tracker_graph_daily_hours_integer_cd,
                            roundedValue,
                            dayLabel,
                            roundedValue
                        )
                    } else {
                        label.resources.getString(
                            R.string.hearing_tracker_graph_daily_hours_float_cd,
                            dayLabel,
                            value
                        )
                    }
                }
                COIL_OFFS -> {
                    label.resources.getQuantityString(
                        R.plurals.hearing_tracker_graph_daily_coil_offs_cd,
                        roundedValue,
                        dayLabel,
                        roundedValue
                    )
                }
            }

            // The ambiguity note is appended whether or not spoken feedback is on, while clicking
            // is only enabled when it is on.
            if (isAmbiguous) {
                accessibilityDescription +=
                    " ${label.resources.getString(R.string.hearing_tracker_graph_ambiguous_cd)}"
            }

            label.contentDescription = accessibilityDescription
        }
    }

    override fun setOrientation(orientation: Int) = Unit // ignore

    /**
     * The day order and labels are rebuilt after the layout direction changes.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        update()
    }

    companion object {
        @Deprecated("Should make use of the daysInChart from HearingTrackerGraph")
        private const val DAYS_PER_WEEK = 7
    }
}
