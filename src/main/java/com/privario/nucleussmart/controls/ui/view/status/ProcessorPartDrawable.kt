package com.privario.nucleussmart.controls.ui.view.status

import android.animation.AnimatorSet
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.privario.sabretooth.ui.drawable.CrossFadeDissolveDrawable
import com.privario.sabretooth.ui.drawable.RegionDrawable
import com.privario.sabretooth.view.common.BaseAnimatedDrawable

/**
 * Class that manage 'state' of a single [RegionDrawable] (for example, battery or acoustic).
 *
 * @property part with multiple states that must be defined as well as its initial state.
 * @constructor sets the initial [Part.current] state.
 * @param callback to notify of any changes to the drawable hierarchy.
 */
class ProcessorPartDrawable(
    private val part: Part,
    callback: Drawable.Callback
) : BaseAnimatedDrawable() {

    companion object {
        const val ANIMATION_DURATION = 200L
    }

    /**
     * Class that holds a [RegionDrawable] for each state and the current [state].
     * The states are `0` (normal), `1` (alert) and `2` (disabled); a new part starts disabled.
     *
     * @property id of this part.
     * @constructor with all three states. There must always be a drawable for each state.
     *
     * @param normal drawable for state `0`.
     * @param alert drawable for state `1`.
     * @param disabled drawable for state `2`.
     */
    class Part(
        @Suppress("unused") val id: Int,
        normal: RegionDrawable,
        alert: RegionDrawable,
        disabled: RegionDrawable
    ) {
        val states = mapOf(
            0 to normal,
            1 to alert,
            2 to disabled
        )

        /**
         * A new part starts disabled, so the initial drawable shown is the disabled one.
         */
        var state = 2

        /**
         * Throws for any state other than 0, 1 or 2, because only those keys exist in states.
         */
        private operator fun get(state: Int) = states[state]!!

        val current get() = get(state)
    }

    /** [Drawable] that actually holds the current [RegionDrawable] for this [Part]. */
    private val current = CrossFadeDissolveDrawable(part.current).apply {
        // Invalidations from the cross-fade go straight to the host callback, not through this
        // drawable.
        setCallback(callback)
    }

    private var animatorSet: AnimatorSet? = null

    /**
     * Change the state of this [Part], possibly with an animation ([ANIMATION_DURATION] ms).
     * Nothing happens if the part is already in [toState].
     *
     * @param toState to transition to.
     * @param animate whether to do an animation ([ANIMATION_DURATION] milliseconds).
     * @param onAnimationEnded (optional) higher order function to get notified when the animation
     * ends.
     */
    fun changeState(
        toState: Int,
        animate: Boolean,
        onAnimationEnded: (() -> Unit)? = null
    ) {
        // Repeating the current state is a no-op, so a caller's onAnimationEnded is never invoked
        // in that case.
        if (toState == part.state) {
            return
        }

        // The state must be updated before reading part.current, since current resolves the
        // drawable from it.
        part.state = toState

        // A zero duration switches the drawable without a visible cross-fade.
        val duration = if (animate) ANIMATION_DURATION else 0L

        current.setDrawable(part.current, duration, onAnimationEnded)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Every state drawable gets the bounds, not only the visible one, so a later switch draws
        // at the right size.
        part.states.forEach {
            it.value.bounds = bounds
        }
        current.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        current.draw(canvas)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Alpha and colour filters are ignored; the state drawables keep their own appearance.
     */
    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // do nothing
    }

    override fun endAnimation() {
        animatorSet?.end()
        animatorSet = null

        // Ends cropping on all three state drawables, since any of them may have been
        // mid-transition.
        part.states.forEach { it.value.stopCropping() }
    }
}
