/*
 * Draws three nested translucent right-half ellipses in one paint colour, each smaller than the
 * last. onSizeChanged sets the step sizes from the view size, and draw reads them. Setting
 * ringColor or alphaFraction updates the shared paint and triggers a redraw.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.privario.remotecheck.aidedthresholdtest.R

import kotlin.math.roundToInt

/**
 * Custom view drawing a halo of half rings
 */
class HaloView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Alpha starts at 0 because alphaFraction is 0 when this runs.
     */
    private val ringPaint: Paint = Paint().apply {
        color = ResourcesCompat.getColor(resources, R.color.laterality_unilateral, context.theme)
        alpha = ringAlpha
    }

    /**
     * The main color for all the rings
     */
    var ringColor: Int = ringPaint.color
        set(value) {
            field = value
            // Setting Paint.color also sets alpha from the colour's alpha channel, so ringAlpha
            // has to be applied again afterwards.
            ringPaint.apply {
                color = value
                alpha = ringAlpha
            }
            invalidate()
        }

    /**
     * Opacity fraction to set all the rings opacity
     */
    var alphaFraction: Float = 0f
        set(value) {
            field = value
            ringPaint.alpha = ringAlpha
            invalidate()
        }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val maxRight = width.toFloat()
        val maxLeft = -maxRight
        val maxBottom = height.toFloat()
        val rightBound = stepSizeHorizontal
        val leftBound = -rightBound
        val topBound = stepSizeVertical

        // Ring i keeps a horizontal radius equal to the view width, with its centre moved left by
        // i horizontal steps and its vertical half-height reduced by i vertical steps. Sweeping
        // 180 degrees from 270 with useCenter fills the right half as a wedge, and the overlapping
        // translucent fills build up towards the inner rings.
        for (i in 0..2) {
            val toAdd = i.toFloat()
            val leftBoundToPass = maxLeft + leftBound * toAdd
            val rightBoundToPass = maxRight - rightBound * toAdd
            val topBoundToPass = topBound * toAdd
            val bottomBoundToPass = maxBottom - topBoundToPass
            canvas.drawArc(
                    leftBoundToPass,
                    topBoundToPass,
                    rightBoundToPass,
                    bottomBoundToPass,
                    270f,
                    180f,
                    true,
                    ringPaint
            )
        }
    }

    /**
     * An alphaFraction of 1 gives 1 × 0.2 × 255 = 51.
     */
    private val ringAlpha: Int
        get() = alphaFraction.times(RING_ALPHA).times(255).roundToInt()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The ratio is 96/336. A 336×672 view gives 96 px for both steps, so ring 2 spans y
        // 192..480 and reaches x 144.
        stepSizeVertical = w * RING_DIAMETER_RATIO
        stepSizeHorizontal = h * RING_DIAMETER_RATIO / 2
    }

    companion object {
        private const val RING_ALPHA = 0.2f
        private const val RING_DIAMETER_LARGE = 336f
        private const val RING_DIAMETER_STEP = 96f
        private const val RING_DIAMETER_RATIO = RING_DIAMETER_STEP / RING_DIAMETER_LARGE
    }

    private var stepSizeHorizontal: Float = 0f
    private var stepSizeVertical: Float = 0f
}
