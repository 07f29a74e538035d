package com.privario.nucleussmart.controls.ui.view.status

import android.content.res.Resources
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.privario.sabretooth.ui.drawable.CircularTickDrawable
import com.privario.sabretooth.view.common.BaseAnimatedDrawable

/**
 * Drawable which draws a sound processor made of parts, together with a tick.
 */
abstract class BaseProcessorDrawable(callback: Drawable.Callback) : BaseAnimatedDrawable() {
    /**
     * Represents the laterality mode of the processor drawable.
     *
     * [UNILATERAL] only one side.
     * [BILATERAL] two sides.
     */
    enum class LateralityMode {
        UNILATERAL,
        BILATERAL
    }

    companion object {

        /**
         * The drawable is designed on a square grid of 616 units, so one divisor serves for both
         * the X and Y ratios.
         */
        const val BASE_WIDTH = 616f
        const val BASE_HEIGHT = 616f

        const val RATIO_DRAWABLE_DIMENSIONS = BASE_WIDTH

        /**
         * Default start X position of the tick, as a ratio relative to the drawable width.
         */
        const val SCALE_TICK_START_X = 232f / RATIO_DRAWABLE_DIMENSIONS

        /**
         * Default start Y position of the tick, as a ratio relative to the drawable height.
         */
        const val SCALE_TICK_START_Y = 404f / RATIO_DRAWABLE_DIMENSIONS

        /**
         * Width of the tick, as a ratio relative to the drawable width.
         */
        const val SCALE_TICK_WIDTH = 224f / RATIO_DRAWABLE_DIMENSIONS

        /**
         * Height of the tick, as a ratio relative to the drawable height.
         */
        const val SCALE_TICK_HEIGHT = 224f / RATIO_DRAWABLE_DIMENSIONS
    }

    protected val cacheRect = Rect()

    protected val drawingBounds = Rect()

    /**
     * Every part gets endAnimation() when the drawable's animation is ended.
     */
    protected abstract val parts: Array<ProcessorPartDrawable>

    /**
     * Whether the drawable is flipped horizontally.
     *
     * Defaults to `true`. Changing it updates the tick translation.
     */
    var isFlipped = true
        set(value) {
            field = value
            updateTranslation()
        }

    /**
     * Translation offset for tick position
     */
    protected var tickTranslationX = 0f

    /**
     * Tick drawable to visualise tick
     */
    protected val tick: CircularTickDrawable = CircularTickDrawable()

    init {
        // The tick redraws through the host's callback, so its invalidations reach the view that
        // owns this drawable.
        tick.callback = callback
    }

    abstract fun changePartState(id: Int, state: Int, animated: Boolean = true, onAnimationEnded: (() -> Unit)? = null)

    override fun endAnimation() {
        parts.forEach { it.endAnimation() }
        tick.endAnimation()
    }

    /**
     * Reported as translucent because parts of the drawing can leave pixels uncovered.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * Set the tick expanded.
     *
     * @param expand `true` to set the tick as expanded; `false` to set as collapsed.
     * @param animate `true` to animate the transition to the expanded or collapsed state.
     * @param delay the delay in milliseconds before the tick is set.
     */
    fun setTickExpanded(expand: Boolean, animate: Boolean = true, delay: Long = 0L, onAnimationEnded: (() -> Unit)? = null) {
        tick.setExpanded(expand, animate, delay, onAnimationEnded)
    }

    /**
     * Set the drawable's tick theme.
     *
     * @param t theme to apply to the tick.
     */
    fun setTickTheme(t: Resources.Theme) = tick.applyTheme(t)

    /**
     * Update the tick translation based on the `isFlipped` state.
     */
    protected fun updateTranslation() {
        // When flipped, the tick is mirrored: it sits its own width back from the right edge.
        // Example: a 616 px wide area with left 0, right 616 and a 224 px wide tick gives 616 -
        // 232 - 224 = 160; unflipped it gives 232. The result depends on the current tick bounds,
        // so call this after they change.
        val boundsWidth = drawingBounds.width()
        tickTranslationX = if (isFlipped) {
            drawingBounds.right - (boundsWidth * SCALE_TICK_START_X) - tick.bounds.width()
        } else {
            (drawingBounds.left + (boundsWidth * SCALE_TICK_START_X))
        }
    }
}
