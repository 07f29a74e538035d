package com.privario.sabretooth.ui.drawable

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import com.privario.sabretooth.R
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.MutablePoint
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.scale
import com.privario.sabretooth.view.common.BaseAnimatedDrawable
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * A drawable used to display a tick within a circular border.
 */
class CircularTickDrawable : BaseAnimatedDrawable() {

    companion object {
        /** The width of the base bitmap. */
        private const val RATIO_WIDTH = 224

        /** The height of the base bitmap. */
        private const val RATIO_HEIGHT = 224

        /** The radius of the circle in the base bitmap. */
        private const val RATIO_RADIUS = 62

        /** The thickness of the circles border in the base bitmap. */
        private const val RATIO_BORDER_THICKNESS = 10

        /** The thickness of tick in the base bitmap. */
        private const val RATIO_TICK_THICKNESS = 18

        /** The start point of the first section of the tick. */
        private const val RATIO_TICK_START_X1 = 77
        private const val RATIO_TICK_START_Y1 = 105

        /** The end point of the first section of the tick and start point of the second section of the tick. */
        private const val RATIO_TICK_START_X2 = 110
        private const val RATIO_TICK_START_Y2 = 135

        /** The end point of the second section of the tick. */
        private const val RATIO_TICK_START_X3 = 187
        private const val RATIO_TICK_START_Y3 = 62

        /** Additional offset of the end point of the second section of the tick when not inset. */
        private const val RATIO_TICK_START_X3_EXTRA = 7
        private const val RATIO_TICK_START_Y3_EXTRA = -8

        /** Duration of animation for Tick Circle to appear. */
        const val CIRCLE_APPEARANCE_DURATION = 400L

        /** Duration of animation for the Tick to appear. */
        private const val TICK_APPEARANCE_DURATION = 200L

        /** Duration of animation for Tick Circle to disappear. */
        private const val DISAPPEARANCE_DURATION = 300L

        /** Delay of the animation for the Tick to appear. */
        private const val TICK_APPEARANCE_DELAY = 300L
    }

    /**
     * Paint used to draw the background of this drawable.
     */
    private val circlePaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Paint used to draw the border of this drawable.
     */
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    /**
     * Paint used to draw the tick of this drawable.
     */
    private val tickPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Animation set used for displaying/hiding the tick, circle and border.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Value indicating if this drawable is currently collapsing.
     */
    private var collapsing = false

    /**
     * The scaled radius.
     */
    private var radius = 0f

    /**
     * The scale of this drawable, to be applied based on the source allocation and the drawing bounds.
     */
    private var scale = 0f

    /**
     * Value used to enlarge this drawable when not in the inset state.
     */
    private var extraScale = 1f

    /**
     * The first [Fraction] of the tick path.
     */
    @Fraction
    private var lineFraction1 = 0f

    /**
     * The second [Fraction] of the tick path.
     */
    @Fraction
    private var lineFraction2 = 0f

    /**
     * The [Fraction] of the overall bounds for this drawable.
     */
    private var boundsFraction = 0f

    /**
     * [Rect] used to calculate the inset bounds of this drawable.
     */
    private val drawingBounds = Rect()

    /**
     * [Rect] used to assist in calculating the drawable inset, essentially the bounds scaled by [boundsFraction].
     */
    private val cacheBounds = Rect()

    /**
     * The current value indicating whether this drawable is inset or not. This will create an inset/outset effect when changing states.
     */
    var hasInset = true
        set(value) {
            if (value != field) {
                field = value
                // Removing the inset enlarges the drawable by 72/224 of its base width, giving an
                // extra scale of about 1.32; with the inset it returns to 1.
                val ratio = 72f / RATIO_WIDTH
                setExtraScale(1 + (if (value) 0f else ratio))
                invalidateSelf()
            }
        }

    /**
     * The start point of the first section of the tick.
     */
    private val tickStartPoint = MutablePoint(0f, 0f)

    /**
     * The end point of the first section of the tick and start point of the second section of the tick.
     */
    private val tickMiddlePoint = MutablePoint(0f, 0f)

    /**
     * The end point of the second section of the tick.
     */
    private val tickEndPoint = MutablePoint(0f, 0f)

    /**
     * [AnimatorListener] to reset the animation data once collapsed.
     */
    private val onCollapsedListener = object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            // Cancelling a collapse also resets, so a drawable interrupted while collapsing ends
            // fully hidden.
            resetAnimatorData()
        }

        override fun onAnimationCancel(animation: Animator) {
            resetAnimatorData()
        }
    }

    /**
     * The thickness of the [borderPaint].
     */
    private var borderWidth
        get () = borderPaint.strokeWidth
        set(value) {
            borderPaint.strokeWidth = value
        }

    /**
     * The thickness of the [tickPaint].
     */
    private var tickWidth
        get () = tickPaint.strokeWidth
        set(value) {
            tickPaint.strokeWidth = value
        }

    /**
     * Assign all of the corresponding values from the provided [TypedArray].
     */
    private fun assignAttributeValues(a: TypedArray?) {
        if (a != null) {
            for (i in 0 until a.indexCount) {
                val attr = a.getIndex(i)

                val paint = when (attr) {
                    R.styleable.TickDrawable_tickColor -> tickPaint
                    R.styleable.TickDrawable_tickCircleColor -> circlePaint
                    R.styleable.TickDrawable_tickBorderColor -> borderPaint

                    else -> continue
                }
                paint.color = a.getColor(attr, paint.color)
            }
        }
    }

    /**
     * Draws the two sections of the tick, each drawn up to its current fraction ([lineFraction1], [lineFraction2]).
     */
    private fun drawTick(canvas: Canvas) {
        // Nothing of the tick is drawn until the first stroke has started, and the second stroke
        // only after the first has begun.
        if (lineFraction1 == 0f) {
            return
        }

        tickStartPoint.let { tickStartPoint ->
            tickMiddlePoint.let { tickMiddlePoint ->
                tickEndPoint.let { tickEndPoint ->

                    val drawingBounds = drawingBounds

                    val x1 = drawingBounds.left + tickStartPoint.x
                    val y1 = drawingBounds.top + tickStartPoint.y

                    // The first stroke grows from the start point toward the middle point in
                    // proportion to lineFraction1, e.g. at 0.5 it reaches halfway.
                    val x2 = drawingBounds.left + tickStartPoint.x + (tickMiddlePoint.x - tickStartPoint.x) * lineFraction1
                    val y2 = drawingBounds.top + tickStartPoint.y + (tickMiddlePoint.y - tickStartPoint.y) * lineFraction1

                    canvas.drawLine(x1, y1, x2, y2, tickPaint)

                    if (lineFraction2 == 0f) {
                        return
                    }

                    // Second part of the tick
                    val x3 = drawingBounds.left + tickMiddlePoint.x + (tickEndPoint.x - tickMiddlePoint.x) * lineFraction2
                    val y3 = drawingBounds.top + tickMiddlePoint.y + (tickEndPoint.y - tickMiddlePoint.y) * lineFraction2

                    // The second stroke starts at the current end of the first one, so it joins
                    // the first stroke while that is still growing.
                    canvas.drawLine(x2, y2, x3, y3, tickPaint)
                }
            }
        }
    }

    /**
     * Creates a base [ValueAnimator] for the provided [callback] and parameters.
     *
     * @param from The initial value to begin the animation.
     * @param visible A value indicating whether this drawable should be visible or not.
     * @param callback The callback to invoke on each frame.
     * @param duration The duration of the animator.
     * @param delay The delay incurred before beginning the animation.
     *
     * @return The fully configured [ValueAnimator] instance.
     */
    private fun getAnimator(from: Float,
                            visible: Boolean,
                            timeInterpolator: TimeInterpolator,
                            callback: (value: Float) -> Unit,
                            duration: Long,
                            delay: Long = 0): ValueAnimator = ValueAnimator.ofFloat(from, if (!visible) 0f else 1f).apply {
        this.duration = duration
        startDelay = delay
        interpolator = timeInterpolator
        addUpdateListener {
            callback(it.animatedValue as Float)
            invalidateSelf()
        }
    }

    /**
     * Negotiates the scale for the various paths, based on the scale set via [setScale], the supplied [extraScale] set via [hasInset]
     * and the scale ratios that have been defined.
     */
    private fun onRescale() {
        // Radius and stroke widths use extraScale, but the tick points do not; those move by the
        // extra end offset instead.
        radius = scale * extraScale * RATIO_RADIUS
        borderWidth = scale * extraScale * RATIO_BORDER_THICKNESS
        tickWidth = scale * extraScale * RATIO_TICK_THICKNESS

        tickStartPoint.set(scale * RATIO_TICK_START_X1, scale * RATIO_TICK_START_Y1)
        tickMiddlePoint.set(scale * RATIO_TICK_START_X2, scale * RATIO_TICK_START_Y2)
        tickEndPoint.set(
                scale * (RATIO_TICK_START_X3 + if (hasInset) 0 else RATIO_TICK_START_X3_EXTRA),
                scale * (RATIO_TICK_START_Y3 + if (hasInset) 0 else RATIO_TICK_START_Y3_EXTRA))
    }

    /**
     * Resets all of the data within this drawable that signifies that it is in an expanded or collapsed state.
     */
    private fun resetAnimatorData() {
        setBoundsFraction(0f)
        lineFraction1 = 0f
        lineFraction2 = 0f

        animatorSet = null
        collapsing = false

        invalidateSelf()
    }

    private fun setBoundsFraction(@Fraction value: Float) {
        boundsFraction = value
        updateBounds()
        invalidateSelf()
    }

    private fun setExtraScale(value: Float) {
        if (value != extraScale) {
            extraScale = value
            onRescale()
        }
    }

    private fun setScale(value: Float) {
        scale = value
        onRescale()
    }

    /**
     * The bounds are scaled by boundsFraction, the 224x224 base is fit inside them for the scale,
     * then dilated and centred to give the drawing area.
     */
    private fun updateBounds() {
        cacheBounds.set(bounds)
        cacheBounds.scale(boundsFraction)

        drawingBounds.set(0, 0, RATIO_WIDTH, RATIO_HEIGHT)
        setScale(ViewUtils.getBoundsScaleInside(cacheBounds, drawingBounds))

        ViewUtils.dilateBounds(cacheBounds, drawingBounds, drawingBounds, Gravity.CENTER)
    }

    override fun applyTheme(t: Resources.Theme) {
        super.applyTheme(t)

        // Assign the corresponding attributes from the TickDrawableStyle if available
        t.obtainStyledAttributes(null, R.styleable.TickDrawableStyle, 0, 0).apply {
            val tickStyle = getResourceId(R.styleable.TickDrawableStyle_tickDrawableStyle, 0)
            recycle()

            // getResourceId returns 0 when the attribute is absent, so this branch also runs for
            // 0.
            val styleAttributes = if (tickStyle != -1) {
                t.obtainStyledAttributes(tickStyle, R.styleable.TickDrawable)
            } else {
                null
            }
            assignAttributeValues(styleAttributes)
            styleAttributes?.recycle()
        }

        // Assign the corresponding attributes within this TickDrawable if available, potentially overriding the style
        t.obtainStyledAttributes(null, R.styleable.TickDrawable, 0, 0).apply {
            assignAttributeValues(this)
            recycle()
        }
    }

    override fun canApplyTheme(): Boolean {
        return true
    }

    override fun draw(canvas: Canvas) {
        if (!isVisible) {
            return
        }

        // A zero fraction means fully collapsed, and the drawable stays invisible.
        if (boundsFraction == 0f) {
            return
        }

        drawingBounds.let { bounds ->

            // Draw the border and background of the drawable
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint)
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius + borderWidth / 2, borderPaint)

            drawTick(canvas)
        }
    }

    override fun endAnimation() {
        animatorSet?.end()
        animatorSet = null
    }

    override fun getDirtyBounds(): Rect = drawingBounds

    override fun getIntrinsicHeight(): Int = bounds.height()

    override fun getIntrinsicWidth(): Int = bounds.width()

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds()
    }

    /**
     * Alpha and colour filter are ignored; colours come only from the theme attributes.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    fun setExpanded(expand: Boolean, animate: Boolean, delay: Long = 0, onAnimationEnded: (() -> Unit)? = null) {
        // Collapsing mid-animation is finished at once so the expand starts from a reset state
        // with the fractions at 0.
        if (collapsing && expand) {
            setExpanded(false, false, delay)
        }
        // Only one animator set runs at a time; cancelling the collapse fires onCollapsedListener,
        // which resets the animation data.
        animatorSet?.cancel()
        animatorSet = AnimatorSet().apply {
            if (!expand) {
                collapsing = true
                // The collapse starts from the current boundsFraction, so a partly expanded
                // drawable shrinks smoothly from where it is.
                play(getAnimator(boundsFraction, expand, AccelerateInterpolator(), ::setBoundsFraction, DISAPPEARANCE_DURATION, delay).apply {
                    addListener(onCollapsedListener)
                })
            } else {
                // The tick starts 300 ms after the circle begins and draws its two strokes one
                // after the other, 100 ms each, while the circle grows over 400 ms.
                val lineSequence = AnimatorSet().apply {
                    startDelay = TICK_APPEARANCE_DELAY
                    playSequentially(
                            getAnimator(lineFraction1, expand, DecelerateInterpolator(), { lineFraction1 = it }, 100),
                            getAnimator(lineFraction2, expand, AccelerateInterpolator(), { lineFraction2 = it }, 100)
                    )
                }
                playTogether(
                        getAnimator(boundsFraction, expand, OvershootInterpolator(), ::setBoundsFraction, CIRCLE_APPEARANCE_DURATION, delay),
                        lineSequence
                )
            }
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The listener removes itself so onAnimationEnded is called only once for this
                    // set.
                    animatorSet?.removeListener(this)
                    onAnimationEnded?.invoke()
                }
            })
            start()
        }
        // Without animation the set is still built and started, then ended immediately so every
        // animator jumps to its final value and the end listeners still run.
        if (!animate) {
            animatorSet?.end()
        }
    }
}
