/*
 * Draws a rectangle anchored to the bottom whose height is the level's fraction of the scale's
 * shown range. setLevel maps a level onto that fraction and setActiveColor sets the paint colour,
 * each either at once or through a ValueAnimator that invalidates on every frame. Starting either
 * one cancels the previous animator for that property, and detaching ends both so they settle on
 * their final values.
 */
package com.privario.nucleussmart.controls.ui.view.level

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.privario.nucleussmart.controls.model.LevelScale

/**
 * The surface of a level view: the part of its height that the level fills within the shown
 * range of its scale, drawn in the active colour.
 */
internal class LevelSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var scale: LevelScale? = null

    /**
     * The filled part of the height, from 0 to 1.
     */
    private var fraction = 0f

    private var levelAnimator: ValueAnimator? = null
    private var colorAnimator: ValueAnimator? = null

    /**
     * Reuses the last scale and never animates; with no scale yet the fraction becomes 0.
     */
    fun setLevel(level: Int) = setLevel(level, scale, false)

    fun setLevel(level: Int, scale: LevelScale?, animate: Boolean) {
        this.scale = scale
        // With minShown 10 and maxShown 30, level 25 gives 15 / 20 = 0.75, level 40 is clamped to
        // 1, and a range of 0 or a null scale gives 0.
        val target = scale?.let {
            val range = it.maxShown - it.minShown
            if (range > 0) ((level - it.minShown).toFloat() / range).coerceIn(0f, 1f) else 0f
        } ?: 0f

        levelAnimator?.cancel()
        if (animate) {
            // Starts from the current fraction, so an interrupted animation carries on from where
            // it stopped.
            levelAnimator = ValueAnimator.ofFloat(fraction, target).apply {
                duration = ANIMATION_DURATION
                addUpdateListener {
                    fraction = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            fraction = target
            invalidate()
        }
    }

    fun setActiveColor(@ColorInt color: Int, animate: Boolean) {
        colorAnimator?.cancel()
        if (animate) {
            colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), paint.color, color).apply {
                duration = ANIMATION_DURATION
                addUpdateListener {
                    paint.color = it.animatedValue as Int
                    invalidate()
                }
                start()
            }
        } else {
            paint.color = color
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The top edge is height * (1 - fraction): a height of 200 at 0.75 puts it at 50.
        canvas.drawRect(0f, height * (1 - fraction), width.toFloat(), height.toFloat(), paint)
    }

    override fun onDetachedFromWindow() {
        // end() jumps to the final values instead of leaving the view partway.
        levelAnimator?.end()
        colorAnimator?.end()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val ANIMATION_DURATION = 200L
    }
}
