/*
 * Draws a cross-fade from the drawable being replaced to a newly set one, with both alphas driven
 * by elapsed uptime through two cosine-shaped interpolators. setDrawable moves the current
 * drawable into the previous slot, records the start time and duration, and requests a redraw.
 * Each draw then recomputes progress, paints both layers, and keeps invalidating itself until the
 * incoming layer reaches alpha 255. At that point the completion callback runs and is cleared, so
 * it fires once. endAnimation forces that final frame by zeroing the duration.
 */
package com.privario.sabretooth.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import com.privario.sabretooth.view.common.BaseAnimatedDrawable
import kotlin.math.min

/***
 * This [Drawable] performs a crossfade animation between two drawables.
 */
class CrossFadeDissolveDrawable(
    drawable: Drawable? = null,
    private val factor: Float = 2.0F // Smaller values produce a longer fade in gamma
) : BaseAnimatedDrawable() {
    private var startTimeMillis: Long = 0
    private var currentDrawable: Drawable? = drawable
    private var prevDrawable: Drawable? = null

    private val fadeInInterpolator = CrossFadeDissolveInterpolator(true, factor)
    private val fadeOutInterpolator = CrossFadeDissolveInterpolator(false, factor)
    private var duration: Long = 0

    private var onAnimationEnded: (() -> Unit)? = null

    override fun draw(canvas: Canvas) {
        val percentage: Float
        if (duration != 0L) {
            val timeMillis = SystemClock.uptimeMillis()
            val timeDiff = timeMillis - startTimeMillis
            // Progress is clamped to 1. For example, with a duration of 300 and 150 ms elapsed,
            // progress is 0.5.
            percentage = min(1.0f, timeDiff.toFloat() / duration)
        } else {
            // A zero duration, which endAnimation also sets, jumps straight to the end state with
            // the incoming layer opaque and the previous one transparent.
            percentage = 1.0f
        }

        val fadeIn = fadeInInterpolator.getInterpolation(percentage)
        val fadeOut = fadeOutInterpolator.getInterpolation(percentage)
        val maxAlpha = 255F

        val fadeInAlpha = (fadeIn * maxAlpha).toInt()
        currentDrawable?.alpha = fadeInAlpha
        currentDrawable?.draw(canvas)

        prevDrawable?.let {
            // Once the outgoing layer has been set to alpha 0 at the end of a fade, it is skipped
            // on later frames.
            if (it.alpha != 0) {
                it.alpha = ((1 - fadeOut) * maxAlpha).toInt()
                it.draw(canvas)
            }
        }

        // At progress 1 the fade-in curve gives exactly 1, so 255 is reached and the invalidate
        // loop stops.
        if (fadeInAlpha != maxAlpha.toInt()) {
            invalidateSelf()
        } else {
            onAnimationEnded?.also { it.invoke() }
            onAnimationEnded = null
        }
    }

    override fun setAlpha(alpha: Int) {
        // no op
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no op
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    fun setDrawable(drawable: Drawable?, duration: Long, onAnimationEnded: (() -> Unit)? = null) {
        this.onAnimationEnded = onAnimationEnded

        currentDrawable?.also { this.alpha = 0xFF }
        prevDrawable = currentDrawable
        drawable?.also { 
            // The incoming drawable shares this drawable's bounds and callback, so its own
            // invalidations reach the host view.
            it.bounds = bounds
            it.callback = callback

            // The incoming drawable starts invisible until the next draw assigns its faded-in
            // alpha.
            it.alpha = 0
        }

        currentDrawable = drawable
        startTimeMillis = SystemClock.uptimeMillis()
        this.duration = duration
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        prevDrawable?.also { it.bounds = bounds }
        currentDrawable?.also { it.bounds = bounds }
    }

    override fun endAnimation() {
        duration = 0
        invalidateSelf()
    }
}
