/*
 * Draws a battery status icon built from a frame, a shadow, four icon layers and a level fill,
 * stacked in a fixed order. Every layer's bounds are derived in onBoundsChange from the frame's
 * intrinsic size. Callers drive it through setState or reset, which both go through animateState:
 * it builds one AnimatorSet that tweens the level fraction, frame tint, level alpha and icon alpha
 * modifiers together, and it cancels whatever set was still running. Colors come from theme
 * attributes in applyTheme, and setAlpha reaches every layer.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LightingColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt

import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.ui.drawable.AlphaModifierDrawable
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.IntAlpha
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.scale
import com.privario.sabretooth.view.common.BaseAnimatedDrawable
import com.privario.sabretooth.view.common.SimpleAnimatorListener

import kotlin.math.abs
import kotlin.math.roundToInt

open class BatteryDrawable(context: Context, callback: Drawable.Callback? = null) : BaseAnimatedDrawable() {

    /**
     * percentage is passed straight through as the level-fraction target. Each icon flag maps to
     * an alpha modifier of 1f or 0f, levelLow sets the level alpha target to 0, and frameLow picks
     * frameLowColor.
     */
    data class State(
            val percentage: Float,
            val questionMark: Boolean = false,
            val pauseMark: Boolean = false,
            val exclamationMark: Boolean = false,
            val lightningBolt: Boolean = false,
            val levelBackground: Boolean = false,
            val levelLow: Boolean = false,
            val frameLow: Boolean = false
    )

    /**
     * The frame's intrinsic size becomes frameRawBounds, the reference rectangle from which the
     * body bounds and scale are dilated.
     */
    private val frame = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_battery_frame)
    private val shadow = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_battery_shadow)

    /**
     * The animators tween the alphaModifier of these wrapped icon layers, while setAlpha writes
     * their alpha, so fades and overall alpha are held apart.
     */
    private val questionMarkBackground = AlphaModifierDrawable(
            DrawingUtils.getMutatedDrawable(context, R.drawable.ic_question_mark))
    private val pauseMarkBackground = AlphaModifierDrawable(
            DrawingUtils.getMutatedDrawable(context, R.drawable.ic_pause_mark))
    private val exclamationMarkBackground = AlphaModifierDrawable(
            DrawingUtils.getMutatedDrawable(context, R.drawable.ic_exclamation_mark))
    private val lightningBoltBackground = AlphaModifierDrawable(
            DrawingUtils.getMutatedDrawable(context, R.drawable.ic_lightning_bolt))
    private val levelBackground = AlphaModifierDrawable(
            DrawingUtils.getMutatedDrawable(context, R.drawable.bg_battery_level))

    private val level = LevelDrawable(context)

    /**
     * The raw rects hold intrinsic sizes captured once in init. bodyBounds and levelBounds are
     * recomputed on every bounds change, and the same Rect instances are reused.
     */
    private val bodyBounds = Rect()
    private val levelBounds = Rect()
    private val frameRawBounds = Rect()
    private val levelRawBounds = Rect()

    /**
     * The set still running, if any, so that the next animateState can cancel it and endAnimation
     * can finish it.
     */
    private var animatorSet: AnimatorSet? = null

    private val density: Float
    /**
     * Ratio returned by dilateBounds between bodyBounds and the frame's raw size. It is also
     * applied to the level's raw bounds and its top margin.
     */
    private var scale = 1f

    private var levelFraction: Float
        @Fraction get() = level.levelFraction
        set(@Fraction levelFraction) {
            level.levelFraction = levelFraction
        }

    /**
     * 33 dp in pixels at raw scale. With density 2 this is 66, and with a scale of 0.5 it becomes
     * a 33 px top margin.
     */
    private val levelMarginTop: Float
        get() = 33 * density

    /**
     * LightingColorFilter(TRANSPARENT, c) multiplies every channel by zero and adds c, so the
     * layer takes c's RGB while keeping its own alpha. The question mark and the level background
     * share this one filter.
     */
    var backgroundColor = 0
        set(@ColorInt backgroundColor) {
            field = backgroundColor
            questionMarkBackground.colorFilter = LightingColorFilter(Color.TRANSPARENT, backgroundColor)
            levelBackground.colorFilter = questionMarkBackground.colorFilter
        }

    var levelColor: Int
        @ColorInt get() = level.levelColor
        set(@ColorInt levelColor) {
            level.levelColor = levelColor
        }

    /**
     * Start point for the next frame tint animation. It is 0 (transparent black) until the first
     * animation writes it.
     */
    @ColorInt
    private var frameCurrentColor: Int = 0

    /**
     * frameColor and frameLowColor are only read as animation targets, so changing them repaints
     * nothing until the next setState or reset.
     */
    var frameColor: Int = 0

    var frameLowColor: Int = 0

    /**
     * Tints the pause and exclamation marks, using the same filter technique as backgroundColor.
     */
    var innerAlertColor = 0
        set(@ColorInt innerAlertColor) {
            field = innerAlertColor
            pauseMarkBackground.colorFilter = LightingColorFilter(Color.TRANSPARENT, innerAlertColor)
            exclamationMarkBackground.colorFilter = pauseMarkBackground.colorFilter
        }

    var levelLowColor: Int
        @ColorInt get() = level.levelLowColor
        set(@ColorInt levelLowColor) {
            level.levelLowColor = levelLowColor
        }

    /**
     * Value reported by getAlpha. It mirrors the last value passed to setAlpha.
     */
    @IntAlpha
    private var internalAlpha = 0xFF

    /**
     * Returns the live frameRawBounds instance, which onBoundsChange uses as its reference
     * rectangle.
     */
    protected val batteryRawBounds: Rect
        @Suppress("UNUSED")
        get() = frameRawBounds

    init {
        density = context.resources.displayMetrics.density
        // Kotlin's indexed set operator maps to Rect.set(left, top, right, bottom), so the result
        // is 0, 0, intrinsicWidth, intrinsicHeight.
        frameRawBounds[0, 0, frame.intrinsicWidth] = frame.intrinsicHeight
        levelRawBounds[0, 0, level.intrinsicWidth] = level.intrinsicHeight

        //Initialise animation properties
        levelBackground.alphaModifier = 1f
        // At the start only the level background is visible, and every icon is fully faded out.
        questionMarkBackground.alphaModifier = 0f
        pauseMarkBackground.alphaModifier = 0f
        exclamationMarkBackground.alphaModifier = 0f
        lightningBoltBackground.alphaModifier = 0f

        // Every child shares this drawable's callback, so each child's invalidateSelf reaches the
        // same host.
        this.callback = callback
        frame.callback = callback
        shadow.callback = callback
        questionMarkBackground.callback = callback
        pauseMarkBackground.callback = callback
        exclamationMarkBackground.callback = callback
        lightningBoltBackground.callback = callback
        levelBackground.callback = callback
        level.callback = callback
    }

    /**
     * Each alpha-modifier helper reads its layer's current modifier as the start value, so an
     * animation that was interrupted resumes from what is on screen.
     */
    private fun animateExclamationMarkAlphaModifier(toValue: Float): ValueAnimator {
        return getAlphaModifierAnimator(exclamationMarkBackground.alphaModifier, toValue) {
            exclamationMarkBackground.alphaModifier = it
        }
    }

    // This is the color change within the frame
    private fun animateFrameColor(@ColorInt toColor: Int): ValueAnimator {
        // The update listener writes frameCurrentColor on each frame, so a cancelled tint leaves
        // the colour it reached as the next starting point.
        return ValueAnimator.ofArgb(frameCurrentColor, toColor).apply {
            duration = COLOR_CHANGE_ANIMATION_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                frameCurrentColor = it.animatedValue as Int
                frame.setTint(frameCurrentColor)
                frame.invalidateSelf()
            }
        }
    }

    /**
     * Duration scales with distance: going from 0.2 to 0.7 takes 1000 × 0.5 = 500 ms, and an
     * unchanged level takes 0 ms.
     */
    private fun animateLevel(toLevel: Float): ValueAnimator {
        return ValueAnimator.ofFloat(levelFraction, toLevel).apply {
            duration = (TRANSITION_ANIMATION_DURATION * abs(levelFraction - toLevel)).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                levelFraction = it.animatedValue as Float
                level.invalidateSelf()
            }
        }
    }

    private fun animateLevelBackgroundAlphaModifier(toValue: Float): ValueAnimator {
        return getAlphaModifierAnimator(levelBackground.alphaModifier, toValue) {
            levelBackground.alphaModifier = it
        }
    }

    /**
     * Tweens level.levelAlpha between 0 and 0xFF over a fixed 200 ms. No colour value is animated.
     */
    private fun animateLevelColor(toAlpha: Int): ValueAnimator {
        return ValueAnimator.ofInt(level.levelAlpha, toAlpha).apply {
            duration = COLOR_CHANGE_ANIMATION_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { level.levelAlpha = it.animatedValue as Int }
        }
    }

    private fun animateLightningBoltAlphaModifier(toValue: Float): ValueAnimator {
        return getAlphaModifierAnimator(lightningBoltBackground.alphaModifier, toValue) {
            lightningBoltBackground.alphaModifier = it
        }
    }

    private fun animatePauseMarkAlphaModifier(toValue: Float): ValueAnimator {
        return getAlphaModifierAnimator(pauseMarkBackground.alphaModifier, toValue) {
            pauseMarkBackground.alphaModifier = it
        }
    }

    private fun animateQuestionMarkAlphaModifier(toValue: Float): ValueAnimator {
        return getAlphaModifierAnimator(questionMarkBackground.alphaModifier, toValue) {
            questionMarkBackground.alphaModifier = it
        }
    }

    /**
     * Cancelling first means the animators built below capture their start values after the old
     * set stopped. With the Android animation framework, cancelling a running set still delivers
     * onAnimationEnd, so the previous caller's onAnimationEnded still runs.
     */
    private fun animateState(
            toLevel: Float,
            levelFadeAnimator: Animator?,
            toFrameColor: Int,
            toLevelColor: Int,
            questionMarkAlphaModifier: Float,
            pauseMarkAlphaModifier: Float,
            exclamationMarkAlphaModifier: Float,
            lightningBoltAlphaModifier: Float,
            levelBackgroundAlphaModifier: Float,
            animate: Boolean = true,
            onAnimationEnded: (() -> Unit)? = null) {
        animatorSet?.cancel()

        AnimatorSet().also { newSet ->
            val animators: List<Animator> = mutableListOf<Animator>(
                    animateLevel(toLevel),
                    animateFrameColor(toFrameColor),
                    animateLevelColor(toLevelColor),
                    animateQuestionMarkAlphaModifier(questionMarkAlphaModifier),
                    animatePauseMarkAlphaModifier(pauseMarkAlphaModifier),
                    animateExclamationMarkAlphaModifier(exclamationMarkAlphaModifier),
                    animateLightningBoltAlphaModifier(lightningBoltAlphaModifier),
                    animateLevelBackgroundAlphaModifier(levelBackgroundAlphaModifier)
            ).also { if (levelFadeAnimator != null) it.add(levelFadeAnimator) }

            // All eight animators, plus the optional fade, start at once. Their differing
            // durations mean they finish at different times.
            newSet.playTogether(animators)

            newSet.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The listener removes itself before invoking the callback, so the callback
                    // runs at most once per set.
                    newSet.removeListener(this)
                    onAnimationEnded?.invoke()
                }
            })

            newSet.start()
            animatorSet = newSet

            // When animate is false, end() right after start() jumps every animator to its final
            // value and fires onAnimationEnded synchronously.
            if (!animate) {
                newSet.end()
            }
        }
    }

    /**
     * A null array is ignored. Only attributes actually present are visited, and each defaults to
     * the current value, so values assigned earlier survive. The backgroundColor and
     * innerAlertColor setters rebuild their filters as a side effect.
     */
    private fun assignAttributeValues(a: TypedArray?) {
        a?.let {
            (0 until it.indexCount).forEach { i ->
                val attrIndex = it.getIndex(i)

                when (attrIndex) {
                    R.styleable.BatteryLevelView_batteryBackgroundColor -> {
                        backgroundColor = it.getColor(attrIndex, backgroundColor)
                    }
                    R.styleable.BatteryLevelView_batteryFrameColor -> {
                        frameColor = it.getColor(attrIndex, frameColor)
                    }
                    R.styleable.BatteryLevelView_batteryLowFrameColor -> {
                        frameLowColor = it.getColor(attrIndex, frameLowColor)
                    }
                    R.styleable.BatteryLevelView_batteryLowLevelColor -> {
                        levelLowColor = it.getColor(attrIndex, levelLowColor)
                    }
                    R.styleable.BatteryLevelView_batteryNormalLevelColor -> {
                        levelColor = it.getColor(attrIndex, levelColor)
                    }
                    R.styleable.BatteryLevelView_batteryInnerAlertColor -> {
                        innerAlertColor = it.getColor(attrIndex, innerAlertColor)
                    }
                }
            }
        }
    }

    /**
     * The duration is 200 ms scaled by distance: a full 0→1 fade takes 200 ms, and 0.5→1 takes 100
     * ms.
     */
    private fun getAlphaModifierAnimator(
            @IntAlpha fromValue: Float,
            @IntAlpha toValue: Float,
            callback: (Float) -> Unit): ValueAnimator {
        return ValueAnimator.ofFloat(fromValue, toValue).apply {
            duration = (COLOR_CHANGE_ANIMATION_DURATION * abs(fromValue - toValue)).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { callback.invoke(it.animatedValue as Float) }
        }
    }

    @ColorInt
    private fun getFrameStateColor(state: State): Int =
            if (state.frameLow) frameLowColor else frameColor

    /**
     * reset always targets 0xFF, so only setState with levelLow drives this alpha to 0.
     */
    @IntAlpha
    private fun getLevelStateAlpha(state: State): Int = if (state.levelLow) 0 else 0xFF

    /**
     * Fades the level's transparency in (0→1) or out (1→0) over a fixed 1000 ms. No interpolator
     * is set here, so ValueAnimator's default applies.
     */
    private fun getLevelTransparencyAnimator(fadeIn: Boolean): Animator {
        return ValueAnimator.ofFloat(if (fadeIn) 0f else 1f, if (fadeIn) 1f else 0f).apply {
            duration = TRANSITION_ANIMATION_DURATION

            addUpdateListener {
                with(level) {
                    transparency = it.animatedValue as Float
                    invalidateSelf()
                }
            }

            addListener(object : SimpleAnimatorListener() {
                // Transparency is restored to 1 whichever way the fade stops. After a fade-out the
                // level fraction is zeroed, so the fill stays hidden even at full transparency.
                // Because cancel is followed by end, this can run twice, and it writes the same
                // values each time.
                private fun resetLevel() {
                    with(level) {
                        transparency = 1f
                        if (!fadeIn) {
                            levelFraction = 0f
                        }
                        invalidateSelf()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    resetLevel()
                }

                override fun onAnimationEnd(animation: Animator) {
                    resetLevel()
                }
            })
        }
    }

    /**
     * Two passes run in order. First come the values from the style that batteryLevelViewStyle
     * references, then attributes set directly, which override them because they are assigned
     * second. Each TypedArray is recycled once it has been read.
     */
    override fun applyTheme(t: Resources.Theme) {
        super.applyTheme(t)

        // we use the dynamic style to get the attrs from the styleable
        val dynamicAttr = t.obtainStyledAttributes(null, R.styleable.BatteryLevelViewStyle, 0, 0)
        val dynamicStyle = dynamicAttr.getResourceId(R.styleable.BatteryLevelViewStyle_batteryLevelViewStyle, 0)
        dynamicAttr.recycle()

        // no style to read if resource id is -1
        val styleBasedStyle = if (dynamicStyle != -1) {
            t.obtainStyledAttributes(dynamicStyle, R.styleable.BatteryLevelView)
        } else {
            null
        }

        // use the dynamic style extracted attrs
        assignAttributeValues(styleBasedStyle)
        styleBasedStyle?.recycle()

        // finally we'll check for view attr overrides
        val viewAttr = t.obtainStyledAttributes(null, R.styleable.BatteryLevelView, 0, 0)
        assignAttributeValues(viewAttr)
        viewAttr.recycle()
    }

    override fun canApplyTheme(): Boolean = true

    /**
     * Layers are painted back to front: icons, level background, level, lightning bolt, then
     * shadow and frame on top. Optional layers whose alpha reads 0 are skipped.
     */
    override fun draw(canvas: Canvas) {
        if (questionMarkBackground.alpha > 0) questionMarkBackground.draw(canvas)
        if (pauseMarkBackground.alpha > 0) pauseMarkBackground.draw(canvas)
        if (exclamationMarkBackground.alpha > 0) exclamationMarkBackground.draw(canvas)
        if (levelBackground.alpha > 0) levelBackground.draw(canvas)
        level.draw(canvas)
        if (lightningBoltBackground.alpha > 0) lightningBoltBackground.draw(canvas)
        shadow.draw(canvas)
        frame.draw(canvas)
    }

    /**
     * Jumps the running set to its final values, which also fires its end listeners, and then
     * drops the reference.
     */
    override fun endAnimation() {
        animatorSet?.end()
        animatorSet = null
    }

    override fun getAlpha(): Int {
        return internalAlpha
    }

    /**
     * The intrinsic size echoes the current bounds, so it is 0×0 until bounds are set.
     */
    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * The frame, shadow and icons share bodyBounds. The level fill and its background get
     * levelBounds, which is scaled and centred horizontally inside the body at levelMarginTop
     * below its top.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // dilate the bounds to match the battery/ shadow
        scale = ViewUtils.dilateBounds(bounds, frameRawBounds, bodyBounds, Gravity.CENTER)
        frame.bounds = bodyBounds
        shadow.bounds = bodyBounds
        questionMarkBackground.bounds = bodyBounds
        pauseMarkBackground.bounds = bodyBounds
        exclamationMarkBackground.bounds = bodyBounds
        lightningBoltBackground.bounds = bodyBounds

        //configure the level to match
        levelBounds.also {
            it.set(levelRawBounds)
            it.scale(scale)

            // Trim the level on the left to make up for odd battery/ level parity
            val bodyMarginDiff = bodyBounds.width() - it.width()
            // Example: body width 41 and scaled level width 20 give a diff of 21 and a drift of 1.
            // Trimming the left edge leaves a width of 19, so the remaining gap of 22 splits
            // evenly.
            val drift = bodyMarginDiff % 2
            it.left += drift

            // Ensure the level clears the battery at the top, and shift to make up for odd battery/
            // level parity
            val topMargin = (levelMarginTop * scale).roundToInt()
            // topMargin and topMargin + 1 have opposite parity, so exactly one of top or bottom
            // loses one pixel. The level height therefore always shrinks by one.
            val bottomMargin = topMargin + 1
            it.top += topMargin % 2
            it.bottom -= bottomMargin % 2

            // Shift to battery origin
            it.offset(bodyMarginDiff / 2 + bodyBounds.left - it.left + drift,
                    topMargin + bodyBounds.top - it.top)
        }

        levelBackground.bounds = levelBounds
        level.bounds = levelBounds
    }

    /**
     * With fadeLevel, the level holds its current fraction while it fades out, and the fade's end
     * handler then zeroes it. Without it, the level slides to 0. The frame returns to frameColor,
     * the icons hide and the level background shows. No completion callback is passed.
     */
    fun reset(fadeLevel: Boolean, animate: Boolean = true) {
        val fadeAnimator = if (fadeLevel) getLevelTransparencyAnimator(false) else null
        animateState(
                toLevel = if (fadeLevel) levelFraction else 0f,
                levelFadeAnimator = fadeAnimator,
                toFrameColor = frameColor,
                toLevelColor = 0xFF,
                questionMarkAlphaModifier = 0f,
                pauseMarkAlphaModifier = 0f,
                exclamationMarkAlphaModifier = 0f,
                lightningBoltAlphaModifier = 0f,
                levelBackgroundAlphaModifier = 1f,
                animate = animate
        )
    }

    /**
     * The alpha is stored for getAlpha and copied onto every layer, including the level.
     */
    override fun setAlpha(alpha: Int) {
        internalAlpha = alpha
        frame.alpha = alpha
        shadow.alpha = alpha
        questionMarkBackground.alpha = alpha
        pauseMarkBackground.alpha = alpha
        exclamationMarkBackground.alpha = alpha
        lightningBoltBackground.alpha = alpha
        levelBackground.alpha = alpha
        level.alpha = alpha
    }

    /**
     * Colour filters from outside are ignored. Layer colours come only from the colour properties.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        // This method is explicitly empty
    }

    /**
     * With fadeLevel, the level jumps to its target first, so animateLevel covers zero distance in
     * 0 ms and the fade-in reveals the fill already at its final fraction. Example: at 0.3 with a
     * target of 0.8, the fill appears at 0.8 and fades in over 1000 ms.
     */
    fun setState(
            state: State,
            fadeLevel: Boolean,
            animate: Boolean = true,
            onAnimationEnded: (() -> Unit)? = null) {
        val toLevel = state.percentage

        var fadeAnimator: Animator? = null
        if (fadeLevel) {
            levelFraction = toLevel
            fadeAnimator = getLevelTransparencyAnimator(true)
        }

        animateState(
                toLevel = toLevel,
                levelFadeAnimator = fadeAnimator,
                toFrameColor = getFrameStateColor(state),
                toLevelColor = getLevelStateAlpha(state),
                questionMarkAlphaModifier = if (state.questionMark) 1f else 0f,
                pauseMarkAlphaModifier = if (state.pauseMark) 1f else 0f,
                exclamationMarkAlphaModifier = if (state.exclamationMark) 1f else 0f,
                lightningBoltAlphaModifier = if (state.lightningBolt) 1f else 0f,
                levelBackgroundAlphaModifier = if (state.levelBackground) 1f else 0f,
                animate = animate,
                onAnimationEnded = onAnimationEnded
        )
    }

    private companion object {
        /**
         * 1000 ms is the time for a full 0→1 level sweep and for a level fade. 200 ms is for tint
         * and alpha changes, and for a full icon fade.
         */
        private const val TRANSITION_ANIMATION_DURATION = 1000L
        private const val COLOR_CHANGE_ANIMATION_DURATION = 200L
    }
}
