package com.privario.nucleussmart.fmp.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.privario.nucleussmart.fmp.R
import com.privario.sabretooth.util.Fraction

/**
 * A view that displays a signal strength fraction as a filled rectangle.
 *
 * This view dynamically animates changes of the displayed signal strength value.
 */
class SignalStrengthView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Determines if this view is currently in range. This view draws differently if in range state is set.
     */
    var isInRange: Boolean = false
        set(newValue) {
            field = newValue
            // Rebuilding the drawable state lets state-aware drawables react to isInRange.
            refreshDrawableState()
        }

    /**
     * The signal strength, expressed as a fraction.
     */
    @Fraction
    var value: Float = 0F
        set(newValue) {
            field = newValue
            onValueChanged(newValue)
        }

    /**
     * An animation lasts 500 ms, and each frame stores the animated value and schedules a redraw.
     */
    private var animator: ValueAnimator = ValueAnimator().apply {
        duration = 500L
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            displayableValue = it.animatedValue as Float
            postInvalidateOnAnimation()
        }
    }
    private var displayableValue: Float = 0F

    private val backgroundPaint = Paint().apply {
        color = ColorUtils.setAlphaComponent(Color.WHITE, 128)
    }

    private val paint = Paint().apply {
        color = Color.WHITE
    }

    /**
     * The color used to fill in the signal strength value.
     */
    @get:ColorInt
    var color: Int
    get() = paint.color
    set(@ColorInt newColor) {
        paint.color = newColor
        invalidate()
    }

    /**
     * The color used to fill in the difference between 100% and the signal strength value.
     */
    @get:ColorInt
    var bgColor: Int
        get() = backgroundPaint.color
        set(newColor) {
            backgroundPaint.color = newColor
            invalidate()
        }

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.SignalStrengthView)
            color = ta.getColor(R.styleable.SignalStrengthView_color, color)
            bgColor = ta.getColor(R.styleable.SignalStrengthView_bgColor, bgColor)
            // Setting value here starts an animation from 0, so an XML value grows in on first
            // display.
            value = ta.getFloat(R.styleable.SignalStrengthView_value, 0F)
            isInRange = ta.getBoolean(R.styleable.SignalStrengthView_isInRange, isInRange)
            ta.recycle()
        }
    }

    private fun onValueChanged(newValue: Float) {
        animator.cancel()
        // The animation starts from the value on screen, not the last target, so a change during
        // an animation continues without a jump.
        animator.setFloatValues(displayableValue, newValue)
        animator.start()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray =
            if (isInRange) {
                // One extra slot is reserved for the state that mergeDrawableStates adds.
                val drawableState = super.onCreateDrawableState(extraSpace + 1)
                mergeDrawableStates(drawableState, STATE_IN_RANGE)
            } else {
                super.onCreateDrawableState(extraSpace)
            }

    override fun onDraw(canvas: Canvas) {
        // The fill grows from the bottom. At value 0.25 on a 100 px tall canvas, rows 0 to 75 get
        // the background and rows 75 to 100 get the fill colour.
        canvas.drawRect(0F,
                0F,
                canvas.width.toFloat(),
                canvas.height * (1F - displayableValue),
                backgroundPaint)
        canvas.drawRect(0F,
                canvas.height * (1F - displayableValue),
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                paint)
    }

    companion object {
        private val STATE_IN_RANGE = intArrayOf(R.attr.isInRange)
    }
}
