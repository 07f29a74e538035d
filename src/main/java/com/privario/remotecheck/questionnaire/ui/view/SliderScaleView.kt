/*
 * Draws a 0..maxValue scale with a tick and number at each step and a row of text labels along the
 * top, each placed over a chosen step, mirrored in right-to-left layouts. onMeasure must run
 * before onDraw. It derives stepWidth from the width and lays out one rectangle per label. When
 * neighbours overlap, it shrinks every label by one common factor and sizes the height from that
 * factor. onDraw only reads stepWidth, labelRects, labelScale and the label paint's text size left
 * behind by measuring.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.privario.cdm.CDMString
import com.privario.remotecheck.questionnaire.R
import com.privario.remotecheck.questionnaire.model.SliderLabel
import com.privario.sabretooth.util.LocalizationUtils
import com.privario.sabretooth.util.getDimenSize
import com.privario.sabretooth.util.layoutDirectionFactor
import com.privario.sabretooth.util.isRtlConfig

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min

class SliderScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Setting it rebuilds the number texts drawn above the ticks, e.g. 3 gives "0", "1", "2", "3",
     * and asks for a new layout because the step width depends on it.
     */
    var maxValue: Int = 10
        set(value) {
            field = value
            tickLabels = (0..value).map { it.toString() }
            requestLayout()
        }

    /**
     * Distance between neighbouring ticks, set during measuring; e.g. width 1000 with 50 padding
     * on each side and maxValue 10 gives 90.
     */
    var stepWidth = 0f
        private set

    /**
     * Stored sorted by position so list order matches tick order, which the neighbour checks in
     * calculateLabelRects rely on; the localized texts are rebuilt with it, keeping both lists
     * index-aligned.
     */
    var labels: List<SliderLabel> = emptyList()
        set(value) {
            field = value.sortedBy { it.position }
            labelTexts = field.map { localized(it.text) }
            requestLayout()
        }

    private val tickHeight: Int = getDimenSize(R.dimen.slider_tick_height)

    private val indexMargin: Int = getDimenSize(R.dimen.slider_index_margin)

    private val labelHorizontalMargin = getDimenSize(R.dimen.slider_label_horizontal_margin)

    private val labelVerticalMargin = getDimenSize(R.dimen.slider_label_vertical_margin)

    private val defaultTextSize = getDimenSize(R.dimen.slider_label_text_size).toFloat()

    private val tickPaintDark = Paint().apply {
        strokeWidth = resources.getDimension(R.dimen.slider_tick_width)
        color = ContextCompat.getColor(context, R.color.text_greyish_brown)
    }

    private val tickPaintLight = Paint().apply {
        strokeWidth = resources.getDimension(R.dimen.slider_tick_width)
        color = ContextCompat.getColor(context, R.color.gray_warm)
    }

    private val indexPaint = Paint().apply {
        textSize = defaultTextSize
        typeface = Typeface.DEFAULT_BOLD
        color = ContextCompat.getColor(context, R.color.text_greyish_brown)
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }

    private val labelPaint = Paint().apply {
        textSize = getDimenSize(R.dimen.slider_label_text_size).toFloat()
        color = ContextCompat.getColor(context, R.color.text_greyish_brown)
        typeface = Typeface.DEFAULT_BOLD
        isAntiAlias = true
    }

    private lateinit var tickLabels: List<String>

    private lateinit var labelTexts: List<String>

    private val isRtl = isRtlConfig

    /**
     * One rectangle per label in labels order; its left is where the text starts and its bottom is
     * the text baseline.
     */
    private var labelRects = emptyList<RectF>()

    /**
     * Common shrink factor for all label texts, 1 when no labels overlap; it is lowered in
     * calculateLabelRects and also feeds the measured height.
     */
    private var labelScale = 1f

    private val localizationUtils = LocalizationUtils()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0..maxValue) {
            val xPos = paddingStart + i * stepWidth
            // In right-to-left layouts the same offset is taken from the right edge, so value 0
            // sits on the right.
            val markerX = if (isRtl) width - xPos else xPos
            // A tick uses the darker paint only where some label is placed at that value.
            canvas.drawLine(
                markerX,
                (height - tickHeight).toFloat(),
                markerX,
                height.toFloat(),
                if (labels.any { it.position == i }) tickPaintDark else tickPaintLight
            )
            canvas.drawText(
                tickLabels[i],
                markerX,
                (height - tickHeight - indexMargin).toFloat(),
                indexPaint
            )
        }
        // Left alignment makes the rectangle's left edge the text start; the inner margin is added
        // back for every label except the leftmost, which has none.
        labelPaint.textAlign = Paint.Align.LEFT
        for (i in labels.indices) {
            canvas.drawText(
                labelTexts[i],
                labelRects[i].left + if (i != labels.getLeftLabelIndex()) labelHorizontalMargin * labelScale else 0f,
                labelRects[i].bottom,
                labelPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // Step width and label layout come first because the preferred height depends on the label
        // scale they produce.
        calculateStepWidth(width)
        calculateLabelRects(width)
        // Stacks the tick, the gap and number text above it, the vertical gap, then the label row
        // at its scaled text size.
        val preferredHeight =
            ceil(tickHeight + indexMargin + indexPaint.textSize + labelVerticalMargin + defaultTextSize * labelScale).toInt()
        when (heightMode) {
            MeasureSpec.EXACTLY -> {
                // Keep the height given by the parent.
            }
            MeasureSpec.AT_MOST -> height = min(preferredHeight, height)
            else -> height = preferredHeight
        }
        setMeasuredDimension(width, height)
    }

    private fun calculateStepWidth(width: Int) {
        stepWidth = (width - paddingStart - paddingEnd) / maxValue.toFloat()
    }

    private fun calculateLabelRects(width: Int) {
        // Each label is first measured at full text size and centred on its tick, with a
        // horizontal margin only on the sides that face another label.
        labelRects = labels.mapIndexed { index, labelEntry ->
            labelPaint.textSize = defaultTextSize
            val size = labelPaint.measureText(labelTexts[index])
            var position = paddingStart + labelEntry.position * stepWidth
            if (isRtl) {
                position = width - position
            }
            val leftMargin = if (index == labels.getLeftLabelIndex()) {
                0
            } else {
                labelHorizontalMargin
            }
            val rightMargin = if (index == labels.getRightLabelIndex()) {
                0
            } else {
                labelHorizontalMargin
            }
            var startPosition = position - (size / 2) - leftMargin
            var endPosition = position + (size / 2) + rightMargin

            // An edge label that would run past the view edge is shifted inward with its width
            // kept; e.g. start -15 and end 85 become 0 and 100.
            if (index == labels.getLeftLabelIndex() && startPosition < 0) {
                endPosition += -startPosition
                startPosition = 0f
            }

            if (index == labels.getRightLabelIndex() && endPosition > width) {
                startPosition -= endPosition - width
                endPosition = width.toFloat()
            }
            RectF(
                startPosition,
                0f,
                endPosition,
                defaultTextSize
            )
        }
        labelScale = 1f
        // Finds the smallest scale that removes every overlap between a label and its next
        // neighbour on screen; the rightmost label has no such neighbour and is skipped.
        for (labelIndex in labelRects.indices) {
            val label = labelRects[labelIndex]
            if (labelIndex == labels.getRightLabelIndex()) {
                continue
            }
            val nextLabel = labelRects[labelIndex + layoutDirectionFactor]
            val currentIntersection: Float = nextLabel.left - label.right
            if (currentIntersection < 0) {
                // A negative gap is the overlap, and dividing it by what the two labels give up
                // when shrunk yields the scale that closes it. E.g. an overlap of 20 between an
                // edge label 100 wide and an inner one 60 wide gives 1 - 20/130, about 0.85.
                val scaledIntersection: Float = 1 + currentIntersection / (
                    label.scalableWidth(labelIndex) + nextLabel.scalableWidth(labelIndex + 1)
                    )
                labelScale = minOf(labelScale, scaledIntersection)
            }
        }
        if (labelScale != 1f) {
            // Each rectangle is shrunk in place around an anchor: the leftmost keeps its left
            // edge, the rightmost its right edge, and inner labels their centre.
            labelRects = labelRects.mapIndexed { index, labelEntry ->
                labelEntry.scale(
                    zoomFactor = labelScale,
                    offsetFactor = when (index) {
                        labels.getLeftLabelIndex() -> 0f
                        labels.getRightLabelIndex() -> 1f
                        else -> .5f
                    }
                )
            }
            // Shrinking edge labels toward the outer edge pulls their text away from their tick,
            // so the first and last labels are moved back toward it.
            checkLabelOffset(0)
            checkLabelOffset(labelRects.lastIndex)
        }
        // Drawing uses this size, so the text matches the shrunken rectangles.
        labelPaint.textSize = labelScale * defaultTextSize
    }

    /**
     * Moves an edge label inward when its text centre lies past its tick on the outer side. The
     * move is capped by that distance and by the free gap to the neighbour, or to the opposite
     * padding when it is the only label.
     */
    private fun checkLabelOffset(index: Int) {
        val labelRect = labelRects[index]
        val leftEdge = if (index == labels.getLeftLabelIndex()) {
            labelRect.left
        } else {
            labelRect.left + labelHorizontalMargin * labelScale
        }
        val rightEdge = if (index == labels.getRightLabelIndex()) {
            labelRect.right
        } else {
            labelRect.right - labelHorizontalMargin * labelScale
        }
        val center = leftEdge + (rightEdge - leftEdge) / 2f
        val targetPosition = paddingStart + stepWidth * labels[index].position
        val indexPosition = if (isRtl) width - targetPosition else targetPosition
        val offsetFromTarget = center - indexPosition
        if (
            (index == labels.getLeftLabelIndex() && offsetFromTarget < 0) ||
            (index == labels.getRightLabelIndex() && offsetFromTarget > 0)
        ) {
            val leftNeighborValue: Float = if (index == labels.getLeftLabelIndex()) {
                if (labelRects.size > 1) {
                    labelRects[labels.getLeftLabelIndex() + layoutDirectionFactor].left
                } else {
                    width - paddingEnd.toFloat()
                }
            } else {
                if (labelRects.size > 1) {
                    labelRects[index - layoutDirectionFactor].right
                } else {
                    paddingStart.toFloat()
                }
            }
            val availableOffset = if (index == labels.getLeftLabelIndex()) {
                leftNeighborValue - labelRects[index].right
            } else {
                labelRects[index].left - leftNeighborValue
            }
            // E.g. a centre 10 left of its tick with a 5 pixel gap to the neighbour moves the
            // label 5 to the right.
            val validOffset = minOf(abs(offsetFromTarget), availableOffset)
            if (validOffset > 0) {
                labelRects[index].offset(
                    validOffset * if (index == labels.getLeftLabelIndex()) 1f else -1f,
                    0f
                )
            }
        }
    }

    /**
     * In right-to-left layouts ascending positions run right to left on screen, so the leftmost
     * label is the last one.
     */
    private fun List<*>.getLeftLabelIndex(): Int = if (isRtl) lastIndex else 0

    private fun List<*>.getRightLabelIndex(): Int = if (isRtl) 0 else lastIndex

    /**
     * Edge labels shrink from one side and give their whole lost width to the gap; inner labels
     * shrink around their centre and give up half on each side.
     */
    private fun RectF.scalableWidth(rectIndex: Int): Float =
        if (rectIndex == labels.getLeftLabelIndex() || rectIndex == labels.getRightLabelIndex()) {
            width()
        } else {
            width() / 2f
        }

    /**
     * Scales the width by zoomFactor and sets the bottom to the scaled height, then slides by
     * offsetFactor times the lost width: 0 keeps the left edge, 0.5 the centre, 1 the right edge.
     * With the default target the rectangle itself is changed and returned; e.g. width 100 at 0.8
     * with offset 0.5 becomes 80 wide, moved 10 right.
     */
    private fun RectF.scale(zoomFactor: Float, offsetFactor: Float, target: RectF = this): RectF {
        val originalWidth = width()
        val scaledWidth = width() * zoomFactor
        val scaledHorizontalOffset = (originalWidth - scaledWidth) * offsetFactor
        target.set(
            left,
            target.top,
            left + scaledWidth,
            height() * zoomFactor
        )
        target.offset(scaledHorizontalOffset, 0f)
        return target
    }

    private fun localized(text: CDMString): String {
        return localizationUtils.localize(text, context).toString()
    }
}
