/*
 * Builds a square audio-level icon by stacking a cross-fading source drawable, a guidance layer, a
 * level indicator and an optional shadow, and hands the constructor's callback to each of them. On
 * each bounds change it computes a centred body rect. Guidance and indicator use that rect
 * directly, while source and shadow bounds are derived from it. Colour properties forward to the
 * nested drawables. Guidance visibility fades its alpha through a ValueAnimator, level changes go
 * to the indicator, and endAnimation stops both.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import androidx.annotation.ColorInt
import com.privario.sabretooth.ui.drawable.CrossFadeDissolveDrawable
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.makeSquare
import com.privario.sabretooth.util.scale
import com.privario.sabretooth.view.common.BaseAnimatedDrawable

/**
 * Drawable that is composed of nested drawables:
 * the source drawable, guidance, level indicator and an optional shadow.
 */
class AudioLevelDrawable(callback: Drawable.Callback) : BaseAnimatedDrawable() {

    /**
     * Shared square rect that the source and shadow bounds are derived from, so it must be current
     * before either is updated.
     */
    private val bodyBounds = Rect()
    /**
     * Scratch rect for the scaled source bounds, so bodyBounds itself is never scaled.
     */
    private val cacheBounds = Rect()
    private val guidance = GuidanceDrawable()
    private val indicator = IndicatorDrawable()

    // initialise with empty crossfade dissolve drawable
    private var source: CrossFadeDissolveDrawable = CrossFadeDissolveDrawable()

    /**
     * Assigning a shadow gives it the shared callback and positions it against the current
     * bodyBounds, so a shadow set after layout still lands in place.
     */
    var shadow: Drawable? = null
        set(value) {
            field = value

            value?.let {
                it.callback = callback
                updateShadowBounds()
            }
        }

    init {
        this.callback = callback
        source.callback = callback
        guidance.callback = callback
        indicator.callback = callback
        shadow?.callback = callback
    }

    fun changeSource(source: Drawable?, duration: Long = DURATION_SOURCE) {
        this.source.setDrawable(source, duration)
    }

    var color
        @ColorInt get() = indicator.color
        @ColorInt set(value) {
            indicator.color = value
        }

    var guidanceAlpha
        get() = guidance.alpha
        set(value) {
            guidance.alpha = value
        }

    var guidanceColor
        @ColorInt get() = guidance.color
        @ColorInt set(value) {
            guidance.color = value
        }

    private var guidanceAnimator: ValueAnimator? = null

    var levelBackgroundColor
        @ColorInt get() = indicator.backgroundColor
        @ColorInt set(value) {
            indicator.backgroundColor = value
        }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    var trackColor
        @ColorInt get() = indicator.trackColor
        @ColorInt set(value) {
            indicator.trackColor = value
        }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // update body bounds
        bodyBounds.makeSquare(1)
        ViewUtils.dilateBounds(bounds, bodyBounds, bodyBounds, Gravity.CENTER)

        // update drawable bounds
        guidance.bounds = bodyBounds
        indicator.bounds = bodyBounds
        // These run after bodyBounds is recomputed because both read it.
        updateSourceBounds()
        updateShadowBounds()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    fun setGuidanceVisible(visible: Boolean = true, animated: Boolean = true) {
        // Starting from the current alpha lets a reversed fade resume smoothly, e.g. from 128
        // toward 0, instead of jumping.
        val from = guidance.alpha
        val target = if (visible) 0xff else 0

        // Cancelling first stops an in-flight fade from overwriting guidance.alpha once the new
        // fade is running.
        guidanceAnimator?.cancel()

        guidanceAnimator = getAlphaAnimator(from, target, {
            guidance.alpha = it
            guidance.invalidateSelf()
        }, duration = DURATION_SOURCE)

        guidanceAnimator?.start()

        // jump straight to the final alpha when not animated
        if (!animated) {
            guidanceAnimator?.end()
        }
    }

    fun setValue(
        @Fraction value: Float,
        animated: Boolean,
        duration: Long = DURATION_LEVEL,
        callback: (() -> Unit)? = null
    ) {
        indicator.setValue(value, animated, duration, callback)
    }

    /**
     * Returns an unstarted animator that interpolates an integer alpha and passes each frame's
     * value to callback, so the caller decides when to start or end it.
     */
    private fun getAlphaAnimator(
        fromAlpha: Int,
        toAlpha: Int,
        callback: (Int) -> Unit,
        duration: Long = DURATION_LEVEL,
        delay: Long = 0
    ) =
        ValueAnimator.ofInt(fromAlpha, toAlpha).apply {
            startDelay = delay
            this.duration = duration
            addUpdateListener { callback(it.animatedValue as Int) }
        }

    override fun endAnimation() {
        // Cancelling leaves guidance alpha at whatever frame value was last applied, not at the
        // target.
        indicator.cancelAnimation()

        guidanceAnimator?.cancel()
        guidanceAnimator = null
    }

    private fun updateShadowBounds() {
        // Worked example: a body of (0,0,100,100) gives margins of 10, so the shadow becomes
        // (10,90,90,100), a strip across the bottom tenth inset on both sides.
        val shadowMargin = (bodyBounds.width() * 0.1f).toInt()
        val bottomShadowMargin = (bodyBounds.height() * 0.1f).toInt()

        shadow?.let {
            val startBounds = bodyBounds
            val left = startBounds.left + shadowMargin
            val top = startBounds.bottom - bottomShadowMargin
            val right = startBounds.left + startBounds.width() - shadowMargin
            val bottom = startBounds.bottom

            it.setBounds(
                left,
                top,
                right,
                bottom
            )
        }
    }

    private fun updateSourceBounds() {
        // Copying first keeps bodyBounds unscaled for updateShadowBounds, which runs next.
        cacheBounds.set(bodyBounds)
        cacheBounds.scale(SCALE_SOURCE_ICON)
        source.bounds = cacheBounds
    }

    override fun draw(canvas: Canvas) {
        // Drawn first, so the shadow sits beneath the source, guidance and indicator.
        shadow?.draw(canvas)
        source.draw(canvas)
        guidance.draw(canvas)
        // The indicator is drawn last so the level sits above guidance and source.
        indicator.draw(canvas)
    }

    companion object {
        /**
         * DURATION_SOURCE times both the source cross-fade and the guidance fade, and
         * DURATION_LEVEL is the default for level changes.
         */
        const val DURATION_SOURCE = 200L
        const val DURATION_LEVEL = 500L
        private const val SCALE_SOURCE_ICON = 1f
        const val DURATION_LEVEL_INTRO = 1000L
    }
}
