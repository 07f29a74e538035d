package com.privario.sabretooth.util.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * Used to render a leading number for numbered lists.
 */
class NumberSpan(
    private val number: Int,
    private val margin: Int
) : LeadingMarginSpan {

    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // Render leading number if applicable
        if (first) {
            // The period sits after the number, so "12." reads as a list marker; for RTL the
            // period is placed on the left of the number below.
            var numberText = "${number}."

            var xPos = x.toFloat()
            val yPos = baseline.toFloat()

            if (dir < 0) {
                // We are laying out RTL, make sure we draw right to left.
                numberText = ".${number}"
                // In RTL x is the right edge of the margin, so the text is shifted left by its
                // width to end at x.
                xPos -= paint.measureText(numberText)
            }

            canvas.drawText(numberText, xPos, yPos, paint)
        }
    }

    /**
     * The same margin applies to every line, so wrapped lines stay aligned with the first line's
     * text.
     */
    override fun getLeadingMargin(first: Boolean) = margin
}
