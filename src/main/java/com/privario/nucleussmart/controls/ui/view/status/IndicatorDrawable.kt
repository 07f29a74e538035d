/*
 * Draws a circular progress indicator made of a filled background disc, a full ring track, and a
 * coloured arc that grows clockwise from the top. setValue turns a 0–1 fraction into degrees and
 * drives a ValueAnimator. The animator's updates write sweepAngle and invalidate, so draw always
 * shows the latest frame. The oval and stroke widths come from onBoundsChange, so nothing sensible
 * is drawn until bounds are set. Only one animator is kept at a time.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.scale
import com.privario.sabretooth.view.common.SimpleAnimatorListener

internal class IndicatorDrawable: Drawable(), StatusItemDrawable {

    private val paint = Paint()
    private val trackPaint = Paint()

    private val backgroundPaint = Paint()

    private val oval = RectF()

    private var valueAnimator: ValueAnimator? = null

    private var levelInterpolator = AccelerateDecelerateInterpolator()

    /**
     * Arc extent in degrees, 0 to 360, written only by the animator's update listener.
     */
    var sweepAngle: Float = 0f
        private set

    init {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true

        trackPaint.style = Paint.Style.STROKE
        trackPaint.isAntiAlias = true
    }

    @get:ColorInt
    var trackColor
        get() = trackPaint.color
        set(value) {
            trackPaint.color = value
        }

    @get:ColorInt
    var color
        get() = paint.color
        set(value) {
            paint.color = value
        }

    @get:ColorInt
    var backgroundColor
        get() = backgroundPaint.color
        set(value) {
            backgroundPaint.color = value
        }

    /**
     * Maps a fraction to degrees; for example, 0.25 becomes 90.
     */
    private fun valueToSweepAngle(@Fraction value: Float) = value * ANGLE_FULL_SWEEP

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        oval.set(bounds)
        oval.scale(SCALE_LEVEL_OVAL)

        // Both strokes scale with the bounds height; for example, 100 px tall bounds give 6 px
        // strokes.
        paint.strokeWidth = bounds.height() * SCALE_LEVEL_STROKE
        trackPaint.strokeWidth = bounds.height() * SCALE_LEVEL_STROKE
    }

    /**
     * Stops the animation where it is, so sweepAngle keeps the last intermediate angle it reached.
     */
    fun cancelAnimation() {
        valueAnimator?.cancel()
        valueAnimator = null
    }

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(oval.centerX(), oval.centerY(), oval.height() / 2f, backgroundPaint)
        // Canvas angles run clockwise from three o'clock, so 270 puts the arc's origin at the top.
        // The track is a complete ring drawn behind the level arc.
        canvas.drawArc(oval, ANGLE_LEVEL_START, ANGLE_FULL_SWEEP, false, trackPaint)
        canvas.drawArc(oval, ANGLE_LEVEL_START, sweepAngle, false, paint)
    }

    override fun setAlpha(alpha: Int) {
        // NO-OP
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // NO-OP
    }

    fun setValue(@Fraction @FloatRange(from = 0.0, to = 1.0) value: Float,
                 animated: Boolean,
                 duration: Long,
                 callback: (() -> Unit)? = null) {
        // Out-of-range input is clamped; for example, 1.5 draws a full ring and -0.2 draws
        // nothing.
        val clampedValue = value.coerceIn(0f, 1f)

        // The animator holds the callback until the animation ends
        val callbackRef = callback

        // Starting from the angle currently shown lets an interrupted animation continue from
        // where it was instead of jumping.
        val previousValue = sweepAngle
        val currentValue = valueToSweepAngle(clampedValue)

        // Cancelling a started animator still reports its end to listeners, so the previous call's
        // callback also runs here.
        valueAnimator?.cancel()
        valueAnimator = ValueAnimator
                .ofFloat(previousValue, currentValue).apply {
                    this.duration = duration
                    interpolator = levelInterpolator
                    addUpdateListener {
                        sweepAngle = it.animatedValue as Float
                        invalidateSelf()
                    }

                    addListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Nothing is invoked when no callback was given.
                            callbackRef?.invoke()
                        }
                    })

                    start()
                }.also {
                    // For an immediate update the animator is started and then ended at once,
                    // which sets the final angle and fires the end callback synchronously.
                    if (!animated) {
                        it.end()
                    }
                }
    }

    private companion object {
        private const val SCALE_LEVEL_OVAL = 0.70000005f
        private const val SCALE_LEVEL_STROKE = 0.06f
        private const val SCALE_GUIDANCE_STROKE = 0.03f
        private const val ANGLE_LEVEL_START = 270f
        private const val ANGLE_FULL_SWEEP = 360f
    }

}
