/*
 * Fills its whole area with the neutral colour, so the layout that sizes this view decides how
 * thick and long the mark is.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.privario.remotecheck.questionnaire.R

/**
 * A vertical line marking the previous answer on the slider scale.
 */
class PreviousAnswerLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.remote_check_neutral)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rectangle spans the full view, so a view 2 px wide and 40 px tall draws a 2 by 40
        // bar and nothing else.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
