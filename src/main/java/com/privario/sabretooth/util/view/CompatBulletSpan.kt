/*
 * Indents every line of a paragraph by margin and draws a filled circle of bulletRadius inside
 * that margin beside the first line only.
 */
package com.privario.sabretooth.util.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

class CompatBulletSpan(
    private val margin: Int,
    private val bulletRadius: Int
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = margin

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
        if (first) {
            // The paint is shared with the text, so its style is saved here and restored after the
            // circle is drawn.
            val style = paint.style
            paint.style = Paint.Style.FILL

            // The center sits one radius in from x along dir; for example, x 0, dir 1 and radius 6
            // put it at 6, and dir -1 mirrors it for right-to-left text.
            canvas.drawCircle(
                (x + dir * bulletRadius).toFloat(),
                (top + bottom) / 2f,
                bulletRadius.toFloat(),
                paint
            )

            paint.style = style
        }
    }
}
