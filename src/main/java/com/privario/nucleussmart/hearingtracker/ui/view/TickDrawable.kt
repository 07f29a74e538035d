package com.privario.nucleussmart.hearingtracker.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.MutablePoint
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.view.common.BaseAnimatedDrawable
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * An implementation of the [Drawable] that draws a tick.
 */
internal class TickDrawable : BaseAnimatedDrawable() {

    /**
     * The animation of the current tick drawing.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * A "line fraction" is how much of either line of the tick should be filled. If both are 1.0,
     * the drawable should appear to show a complete tick shape.
     */
    @Fraction
    private var lineFraction1 = 0f

    @Fraction
    private var lineFraction2 = 0f

    /**
     * A scale factor between the reference sizes and the actual ones.
     */
    private var scale = 0f

    /**
     * The Drawable bounds that we can draw to. This is different than [getBounds] in case if
     * the view we were being drawn to was of different aspect ratio than the drawable's own
     * size. In that case, drawingBounds will be our [getBounds] corrected with the appropriate
     * padding, such that we are still smack in the center of the view.
     */
    private val drawingBounds = Rect()
    private val cacheBounds = Rect()

    /**
     * These are where the tick is drawn. Using [tickStartPoint] we are basically anchoring
     * everything else against. We use [updateBounds] to update them after [onBoundsChange].
     */
    private val tickStartPoint = MutablePoint(0f, 0f)
    private val tickMiddlePoint = MutablePoint(0f, 0f)
    private val tickEndPoint = MutablePoint(0f, 0f)

    /**
     * The paint we use when drawing the tick.
     */
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * The factory method for creating the animator that animates just one of the two tick lines
     * given by [lineFraction1] or [lineFraction2].
     */
    private fun getAnimator(
            from: Float,
            timeInterpolator: TimeInterpolator,
            callback: (Float) -> Unit,
            duration: Long,
            delay: Long = 0): ValueAnimator {

        // Each animator always runs up to 1.0 from the current fraction, so restarting a partly
        // drawn tick continues from where it stopped instead of snapping back to zero.
        return ValueAnimator.ofFloat(from, 1.0f).apply {
            this.duration = duration
            startDelay = delay
            interpolator = timeInterpolator
            addUpdateListener {
                callback(it.animatedValue as Float)
                // Every animation frame invalidates the drawable so draw() picks up the new
                // fraction straight away.
                invalidateSelf()
            }
        }
    }

    private var thickness: Float
        get() = paint.strokeWidth
        set(value) {
            paint.strokeWidth = value
        }

    private fun setScale(value: Float) {
        scale = value
        // Thickness scales with the same factor as the points; at scale 0.5 the 18 reference units
        // become a 9 px stroke.
        thickness = value * RATIO_TICK_THICKNESS
        tickStartPoint.set(scale * RATIO_TICK_START_X1, scale * RATIO_TICK_START_Y1)
        tickMiddlePoint.set(scale * RATIO_TICK_START_X2, scale * RATIO_TICK_START_Y2)
        tickEndPoint.set(scale * RATIO_TICK_START_X3, scale * RATIO_TICK_START_Y3)
    }

    private fun updateBounds() {
        cacheBounds.set(bounds)
        // The reference 224x224 box is fitted inside the real bounds to get the scale, then the
        // same rect is reused as the output of dilateBounds.
        drawingBounds.set(0, 0, RATIO_WIDTH, RATIO_HEIGHT)
        // Scale must be taken before dilateBounds overwrites drawingBounds with the padded result.
        setScale(ViewUtils.getBoundsScaleInside(cacheBounds, drawingBounds))
        ViewUtils.dilateBounds(cacheBounds, drawingBounds, drawingBounds, 17)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds()
    }

    override fun draw(canvas: Canvas) {
        // if there's no line to draw, don't even bother
        if (lineFraction1 == 0f) {
            return
        }

        // Tick points are relative to the reference box, so the drawing origin is shifted by the
        // padded drawingBounds corner.
        val startX = drawingBounds.left + tickStartPoint.x
        val startY = drawingBounds.top + tickStartPoint.y

        // The first line grows from the start point toward the middle; at fraction 0.5 it ends
        // halfway along that segment.
        val middleX = drawingBounds.left + tickStartPoint.x + (tickMiddlePoint.x - tickStartPoint.x) * lineFraction1
        val middleY = drawingBounds.top + tickStartPoint.y + (tickMiddlePoint.y - tickStartPoint.y) * lineFraction1

        canvas.drawLine(startX, startY, middleX, middleY, paint)

        // The second line is only drawn once the first has been started, and always begins where
        // the first line currently ends.
        if (lineFraction2 == 0f) {
            // we're done here
            return
        }

        canvas.drawLine(
                middleX,
                middleY,
                drawingBounds.left + tickMiddlePoint.x + (tickEndPoint.x - tickMiddlePoint.x) * lineFraction2,
                drawingBounds.top + tickMiddlePoint.y + (tickEndPoint.y - tickMiddlePoint.y) * lineFraction2,
                paint)
    }

    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // do nothing
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Returns the live rect, not a copy, so callers that modify it change where the tick is drawn.
     */
    override fun getDirtyBounds(): Rect {
        return drawingBounds
    }

    override fun endAnimation() {
        // end() jumps both fractions to 1.0, leaving the full tick visible rather than clearing
        // it.
        animatorSet?.end()
        animatorSet = null
    }

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidateSelf()
        }

    /**
     * Shows the tick drawable with an animation, if specified. The animation will be applied with the
     * specified [delay]. At the end of animation, [onAnimationEnded] will be called, if specified.
     */
    fun show(animate: Boolean, delay: Long, onAnimationEnded: (() -> Unit)? = null) {
        // A running animation is cancelled first so two sets never write the fractions at once.
        animatorSet?.cancel()

        val set = AnimatorSet().apply {
            startDelay = delay
            // Each line takes half of the 200 ms, so the full tick takes 200 ms after the start
            // delay.
            playSequentially(
                    getAnimator(lineFraction1, DecelerateInterpolator(), { fraction -> lineFraction1 = fraction }, TICK_APPEARANCE_DURATION / 2),
                    getAnimator(lineFraction2, AccelerateInterpolator(), { fraction -> lineFraction2 = fraction }, TICK_APPEARANCE_DURATION / 2))

            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The listener detaches itself so a later end() or cancel() on the same set
                    // cannot call onAnimationEnded twice.
                    animatorSet?.removeListener(this)
                    onAnimationEnded?.invoke()
                }
            })
        }.also {
            it.start()
        }

        // Stored before the instant-finish below, so endAnimation() and the end listener see this
        // set.
        animatorSet = set

        // Without animation the set is still started then ended at once, so the fractions reach
        // 1.0 and onAnimationEnded still runs.
        if (!animate) {
            set.end()
        }
    }

    companion object {
        private const val TICK_APPEARANCE_DURATION = 200L

        // This is the resolution used when designing the drawable. All the ...RATIO_... values
        // are in reference to these values. When used, they get properly scaled up or down to
        // match the actual drawable size.
        private const val RATIO_WIDTH = 224
        private const val RATIO_HEIGHT = 224

        /**
         * Line thickness at the reference resolution.
         */
        private const val RATIO_TICK_THICKNESS = 18

        /**
         * Tick / check start position (x,y) at the reference resolution.
         */
        private const val RATIO_TICK_START_X1 = 57
        private const val RATIO_TICK_START_Y1 = 105
        private const val RATIO_TICK_START_X2 = 90
        private const val RATIO_TICK_START_Y2 = 135
        private const val RATIO_TICK_START_X3 = 167
        private const val RATIO_TICK_START_Y3 = 62
    }

}
