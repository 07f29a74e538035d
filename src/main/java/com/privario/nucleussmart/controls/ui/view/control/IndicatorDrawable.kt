/*
 * Draws a control's status dot as a circle: filled in the active color for ACTIVE, a stroked ring
 * in the standby color for STANDBY and STANDBY_BLINKING, and nothing for OFF. Sizes and colors are
 * set only by applyTheme, which must run before status is assigned, because the status setter
 * copies the color and stroke width into the paint at that moment. applyTheme reads the referenced
 * style first and then the theme's own attributes, which win. Alpha set through setAlpha survives
 * a status change only when the new status is blinking.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import com.privario.nucleussmart.controls.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * [Drawable] used as the status indicator of a control.
 *
 * Its attributes are read from:
 * - The style referenced by the theme through [R.styleable.IndicatorDrawableStyle].
 * - The [R.styleable.IndicatorDrawable] attributes of the theme itself.
 */
class IndicatorDrawable : Drawable() {

    /**
     * Radius of the circle path, inset by half the stroke so a ring stays within radius, e.g.
     * radius 10 and stroke 2 give 9; a filled ACTIVE dot uses the full radius.
     */
    private var drawingRadius = 0f
    private var radius = 0f
    private var strokeWidth = 0f
    private var padding = 0f
    @ColorInt
    private var activeColor = 0
    @ColorInt
    private var standbyColor = 0

    /**
     * The center lies padding + radius from the top-left, so the circle fits the square applyTheme
     * stores in drawingBounds.
     */
    private inline val centerX
        get() = padding + radius
    private inline val centerY
        get() = padding + radius

    private val paint = Paint().apply {
        isAntiAlias = true
    }
    private val drawingBounds = Rect()

    /**
     * The status of this indicator, which will determine its color/transparency.
     * The default status is [Status.OFF].
     * @see Status
     */
    @get:Status.StatusOption
    var status = Status.OFF
        set(@Status.StatusOption state) {
            field = state
            // Saved because assigning a color also replaces the paint's alpha with that color's
            // alpha.
            val alpha = paint.alpha
            paint.color = if (state == Status.ACTIVE) {
                activeColor
            } else {
                standbyColor
            }
            paint.alpha = alpha
            paint.strokeWidth = if (state == Status.ACTIVE) {
                0.0f
            } else {
                strokeWidth
            }

            paint.style = if (state == Status.ACTIVE) { Paint.Style.FILL } else { Paint.Style.STROKE }

            drawingRadius = radius - (paint.strokeWidth / 2)

            // Only blinking keeps the carried-over alpha; every other status resets to opaque, so
            // a faded value left from blinking does not stick.
            if (state != Status.STANDBY_BLINKING) {
                paint.alpha = 255
            }
            invalidateSelf()
        }

    /**
     * ControlView's indicatorStatus passes this to its animator, which adds the drawable only
     * while blinking.
     */
    val statusAnimated: Boolean
        get() = status == Status.STANDBY_BLINKING

    private fun assignAttributeValues(a: TypedArray?) {
        a ?: return
        // Walks only the attributes actually present, and each lookup defaults to the current
        // field, so a missing attribute keeps its earlier value.
        for (i in 0 until a.indexCount) {
            val index = a.getIndex(i)
            when (index) {
                R.styleable.IndicatorDrawable_radius -> radius = a.getDimension(index, radius)
                R.styleable.IndicatorDrawable_strokeWidth -> strokeWidth = a.getDimension(index, strokeWidth)
                R.styleable.IndicatorDrawable_padding -> padding = a.getDimension(index, padding)
                R.styleable.IndicatorDrawable_activeColor -> activeColor = a.getColor(index, activeColor)
                R.styleable.IndicatorDrawable_standbyColor -> standbyColor = a.getColor(index, standbyColor)
            }
        }
    }

    override fun applyTheme(t: Resources.Theme) {
        super.applyTheme(t)
        t.obtainStyledAttributes(null as AttributeSet?, R.styleable.IndicatorDrawableStyle, 0, 0).apply {
            val indicatorDrawableStyle = getResourceId(R.styleable.IndicatorDrawableStyle_indicatorDrawableStyle, 0)
            recycle()
            val styleAttributes = if (indicatorDrawableStyle != -1) {
                t.obtainStyledAttributes(indicatorDrawableStyle, R.styleable.IndicatorDrawable)
            } else {
                null
            }
            assignAttributeValues(styleAttributes)
            styleAttributes?.recycle()
            // Read after the style so values set directly on the theme override it.
            t.obtainStyledAttributes(null as AttributeSet?, R.styleable.IndicatorDrawable, 0, 0).apply {
                assignAttributeValues(this)
                recycle()
            }

        }
        // For example, radius 6 and padding 2 give a 16-pixel square; the result is truncated to
        // an int.
        val diameter = ((radius + padding) * 2).toInt()
        drawingBounds.set(0, 0, diameter, diameter)
    }

    override fun canApplyTheme(): Boolean = true

    override fun draw(canvas: Canvas) {
        if (status != Status.OFF) {
            canvas.drawCircle(centerX, centerY, drawingRadius, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getAlpha(): Int = paint.alpha

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) { }

    /**
     * Reports the fixed square computed in applyTheme rather than the drawable's bounds.
     */
    override fun getDirtyBounds(): Rect = drawingBounds

    object Status {

        /**
         * draw skips the circle entirely for OFF.
         */
        const val OFF = -1
        const val STANDBY = 0
        const val STANDBY_BLINKING = 1
        const val ACTIVE = 2

        @IntDef(OFF, STANDBY, STANDBY_BLINKING, ACTIVE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class StatusOption
    }
}
