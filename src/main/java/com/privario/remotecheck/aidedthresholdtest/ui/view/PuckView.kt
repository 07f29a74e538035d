/*
 * Draws a pressable round puck: an up image centred in the view, an optional coloured ring behind
 * it, and a down image that fades in and grows over it. Three springs each drive a 0..1 value, and
 * their listeners update the down image's alpha and bounds, the view elevation or the ring size,
 * then invalidate. onSizeChanged lays out the up image and builds the down bitmap. It must run
 * before any drag-spring update or onDraw, because both read that bitmap. Touches outside the
 * inner circle are consumed.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider

import androidx.core.content.res.ResourcesCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.dpToPx
import com.privario.sabretooth.util.heightWithPaddigs
import com.privario.sabretooth.util.widthWithPaddigs

import kotlin.math.hypot

/**
 * Custom view drawing the puck with its animations
 */
class PuckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    // Puck up and down drawables
    private lateinit var puckDownBitmapDrawable: BitmapDrawable
    private val puckUp: Drawable
    private val puckDown: Drawable
    /**
     * This is the up height divided by the down height. The up image is laid out at this fraction
     * of the internal size, and the down image grows from the up bounds to the up bounds divided
     * by this ratio.
     */
    private val puckUpRatio: Float

    // Ring attributes
    private val ringMaxWidth: Int
    private val ringPaint: Paint

    /**
     * Reads and writes the ring paint's colour; a new colour shows at the next redraw.
     */
    var ringColor: Int
        get() = ringPaint.color
        set(value) {
            ringPaint.color = value
        }

    private var draggedAnimator: SpringAnimation
    private var elevationAnimator: SpringAnimation
    private var ringAnimator: SpringAnimation

    private fun calculateElevation(fraction: Float): Float {
        return context.dpToPx(fraction * ELEVATION_MAX)
    }

    /**
     * FloatValueHolder starts at 0, so every spring begins from 0. No-bounce damping keeps values
     * from oscillating around their targets, and the alpha-sized minimum visible change suits
     * fractions later scaled to 0..255.
     */
    private fun createAnimator(): SpringAnimation {
        return SpringAnimation(FloatValueHolder()).also { animator ->
            animator.spring = SpringForce().apply {
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = SpringForce.STIFFNESS_VERY_LOW
            }
            animator.minimumVisibleChange = DynamicAnimation.MIN_VISIBLE_CHANGE_ALPHA
        }
    }

    private fun updatePuckDownBounds() {
        val bounds = puckUp.bounds

        val width = bounds.width()
        val height = bounds.height()

        // This is the margin per side that takes the up bounds to their size divided by
        // puckUpRatio. With ratio 0.8 and width 128, (160 - 128) / 2 = 16.
        val xOffset =
            ((width.toFloat() / puckUpRatio) - width.toFloat()) / 2
        val yOffset: Float =
            ((height.toFloat() / puckUpRatio) - height.toFloat()) / 2

        val alphaFraction = (puckDownBitmapDrawable.alpha.toFloat() / 255)
        // The margin scales with the down image's alpha: at 255 the bounds grow the full 16 px per
        // side, and at 0 they equal the up bounds.
        val xBoundOffset = (xOffset * alphaFraction).toInt()
        val yBoundOffset = (yOffset * alphaFraction).toInt()

        puckDownBitmapDrawable.setBounds(
            bounds.left - xBoundOffset,
            bounds.top - yBoundOffset,
            bounds.right + xBoundOffset,
            bounds.bottom + yBoundOffset
        )
    }

    // PUBLIC Animators

    /**
     * Animates the puck between its dragged and idle states
     */
    fun animateDraggedChanged(isDragged: Boolean) {
        val draggedAnimator = draggedAnimator
        // Dragging shows the down image and lowers elevation to 0.4 × 25 = 10 dp. Releasing hides
        // the down image and returns elevation to 25 dp.
        draggedAnimator.animateToFinalPosition(if (isDragged) 1f else 0f)
        val elevationAnimator = elevationAnimator
        elevationAnimator.animateToFinalPosition(if (isDragged) FADED_PUCK_ELEVATION else 1f)
    }

    /**
     * Shows or hides the puck ring
     */
    fun changeRingVisibility(isVisible: Boolean) {
        val ringAnimator = ringAnimator
        ringAnimator.animateToFinalPosition(if (isVisible) 1f else 0f)
    }

    /**
     * Immediately has the animations jump to the end notifying the listeners straight away
     */
    fun endAnimation() {
        draggedAnimator.skipToEnd()
        ringAnimator.skipToEnd()
        elevationAnimator.skipToEnd()
    }

    /**
     * The elevation argument is a fraction of 25 dp, not pixels. When animated is false, skipToEnd
     * ends the spring at that value instead of springing there.
     */
    fun setElevation(elevation: Float, animated: Boolean) {
        val elevationAnimator = elevationAnimator
        elevationAnimator.animateToFinalPosition(elevation)

        if (!animated) elevationAnimator.skipToEnd()
    }

    /***** DRAWING METHOD */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawing is skipped at exactly 0. Otherwise the oval extends past the up bounds by up to
        // ringMaxWidth on each side.
        val ringRadius = ringRadiusFraction
        if (ringRadius != 0f) {
            val ringRadiusWidth = ringRadius * ringMaxWidth
            val padding = puckUp.bounds

            canvas.drawOval(
                padding.left - ringRadiusWidth, // left
                padding.top - ringRadiusWidth, // top
                padding.right + ringRadiusWidth, // right
                padding.bottom + ringRadiusWidth, // bottom
                ringPaint
            )
        }

        // Both images are drawn after the ring, so they cover its inner part, with the down image
        // on top.
        puckUp.draw(canvas)
        puckDownBitmapDrawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val internalW: Int = widthWithPaddigs
        val internalH: Int = heightWithPaddigs

        // Center the up puck
        val halfW = w / 2
        val halfH = h / 2

        // Example: w = h = 200 and an internal size of 160 with ratio 0.8 give an offset of 64.
        // The up bounds are then 36..164, a 128 px square centred in the view.
        val offsetInternalW = ((internalW * puckUpRatio).toInt()) / 2
        val offsetInternalH = ((internalH * puckUpRatio).toInt()) / 2

        val offsetW = halfW - offsetInternalW
        val offsetH = halfH - offsetInternalH

        puckUp.setBounds(
            offsetW,
            offsetH,
            w - offsetW,
            h - offsetH
        )

        // Bitmap for the down puck
        val puckDownBitmap = DrawingUtils.createBitmapFromDrawable(puckDown, internalW, internalH)
        // Every resize replaces the bitmap with alpha 0 and empty bounds, so the down image stays
        // hidden until the next drag-spring update.
        puckDownBitmapDrawable = BitmapDrawable(resources, puckDownBitmap).apply {
            alpha = 0
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var touched = true

        val horizontalPoint = width / 2 - event.x.toDouble()
        val verticalPoint = height / 2 - event.y.toDouble()
        val hypotenuse = hypot(horizontalPoint, verticalPoint).toFloat()

        // Only touches within width / 2 minus ringMaxWidth of the centre reach View handling; all
        // others return true. With a width of 200 and a ring width of 20, the limit is 80 px.
        if (width / 2 - ringMaxWidth >= hypotenuse) {
            touched = super.onTouchEvent(event)
        }

        return touched
    }

    @Fraction
    private var ringRadiusFraction = 0f

    init {
        puckUp = DrawingUtils.getMutatedDrawable(context, R.drawable.puck_up)
        puckDown = DrawingUtils.getMutatedDrawable(context, R.drawable.puck_down)
        puckUpRatio = puckUp.intrinsicHeight.toFloat() / puckDown.intrinsicHeight

        ringMaxWidth = resources.getDimensionPixelSize(R.dimen.aided_threshold_test_puck_ring_width)
        ringPaint = Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.laterality_unilateral, context.theme)
        }

        // Alpha is set before updatePuckDownBounds because that method reads it to size the down
        // image.
        draggedAnimator = createAnimator().apply {
            addUpdateListener { _, value, _ ->
                puckDownBitmapDrawable.alpha = (255 * value).toInt()

                updatePuckDownBounds()
                invalidate()
            }
        }

        elevationAnimator = createAnimator().apply {
            addUpdateListener { _, value, _ ->
                elevation = calculateElevation(value)
                invalidate()
            }

        }

        ringAnimator = createAnimator().apply {
            addUpdateListener { _, value, _ ->
                ringRadiusFraction = value
                invalidate()
            }
        }

        // Shapes the elevation shadow as an oval over the up image's bounds instead of the view
        // rectangle.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setOval(Rect(puckUp.bounds))
        }
    }

    companion object {
        private const val FADED_PUCK_ELEVATION = 0.4f
        private const val ELEVATION_MIN = 10
        private const val ELEVATION_MAX = 25
    }
}
