package com.privario.sabretooth.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.privario.sabretooth.ui.drawable.ProgressBarDrawable

/**
 * A horizontal progress bar with a target marker, drawn by a [ProgressBarDrawable] that takes its
 * colours and thicknesses from the theme or from [setStyle].
 */
class ProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val bar = ProgressBarDrawable().also {
        it.callback = this
        it.applyTheme(context.theme)
    }

    /**
     * Shows [progress] (0 to 1) with the target marker at [markerPosition] (0 hides it), animated
     * over [duration] milliseconds.
     */
    fun setProgress(progress: Float, markerPosition: Float, duration: Long = 0L) {
        bar.targetProgress = markerPosition
        bar.setProgress(progress, duration)
    }

    /**
     * Applies a ProgressBarDrawable style (colours and thicknesses) to the bar.
     */
    fun setStyle(@StyleRes style: Int) {
        val theme = context.resources.newTheme().apply {
            setTo(context.theme)
            applyStyle(style, true)
        }
        bar.applyTheme(theme)
        invalidate()
    }

    fun setProgressColor(@ColorInt color: Int) {
        bar.progressColor = color
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bar.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        bar.isLtr = layoutDirection == LAYOUT_DIRECTION_LTR
        bar.draw(canvas)
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === bar || super.verifyDrawable(who)
}
