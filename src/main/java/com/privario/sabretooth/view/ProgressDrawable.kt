package com.privario.sabretooth.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.privario.sabretooth.R
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * Indeterminate progress: two balls of [circleDiameter] that move towards each other, swap places
 * and move back, one ball-width apart at rest. [startAnimation] and [stopAnimation] fade it in and
 * out; [start] and [stop] switch it on and off at once.
 */
class ProgressDrawable(context: Context) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.privario_yellow_80)
    }

    var circleDiameter: Float = context.resources.getDimension(R.dimen.progress_diameter_medium)
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * 0 with the balls apart, 1 with them swapped.
     */
    private var track = 0f

    private var drawAlpha = 1f

    private val trackAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = TRACK_DURATION
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            track = it.animatedValue as Float
            invalidateSelf()
        }
    }

    private var fadeAnimator: ValueAnimator? = null

    /**
     * Starts the balls and fades them in; [onStarted] runs once they are fully shown.
     */
    fun startAnimation(onStarted: (() -> Unit)? = null) {
        start()
        fade(1f, onStarted)
    }

    /**
     * Fades the balls out and stops them; [onStopped] runs once they are gone.
     */
    fun stopAnimation(onStopped: (() -> Unit)? = null) {
        fade(0f) {
            stop()
            onStopped?.invoke()
        }
    }

    private fun fade(to: Float, onEnd: (() -> Unit)?) {
        fadeAnimator?.removeAllListeners()
        fadeAnimator?.cancel()
        fadeAnimator = ValueAnimator.ofFloat(drawAlpha, to).apply {
            duration = FADE_DURATION
            addUpdateListener {
                drawAlpha = it.animatedValue as Float
                invalidateSelf()
            }
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    override fun start() {
        drawAlpha = 1f
        if (!trackAnimator.isStarted) trackAnimator.start()
    }

    override fun stop() {
        trackAnimator.cancel()
        track = 0f
        invalidateSelf()
    }

    override fun isRunning(): Boolean = trackAnimator.isRunning

    override fun draw(canvas: Canvas) {
        if (!isRunning) return
        val radius = circleDiameter / 2
        // The row is three balls wide: ball, gap, ball; each ball travels two ball-widths.
        val left = bounds.exactCenterX() - circleDiameter * 1.5f
        val centerY = bounds.exactCenterY()
        val offset = track * circleDiameter * 2
        paint.alpha = (drawAlpha * 255).toInt()
        canvas.drawCircle(left + radius + offset, centerY, radius, paint)
        canvas.drawCircle(left + circleDiameter * 2.5f - offset, centerY, radius, paint)
    }

    override fun getIntrinsicWidth(): Int = (circleDiameter * 3).toInt()

    override fun getIntrinsicHeight(): Int = circleDiameter.toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        const val TRACK_DURATION = 1000L
        const val FADE_DURATION = 200L
    }
}
