/*
 * Fades a set of drawables together between alpha 0 and 255 in an endless loop, so every
 * registered drawable blinks in step. start and stop are counted, and the loop runs only while the
 * count is positive and drawables remain. Each finished fade removes drawables whose callback is
 * null and starts the reverse fade. When system animators are disabled, the drawables are held
 * fully opaque instead.
 */
package com.privario.nucleussmart.controls.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import com.privario.sabretooth.util.areAnimatorsEnabled
import com.privario.sabretooth.view.common.SimpleAnimatorListener

class AlphaDrawableAnimator(private val context: Context) {

    private val drawables: MutableSet<Drawable> = mutableSetOf()
    private var animator: Animator? = null
    /**
     * Incremented by start and decremented by stop. The animation may run only while it is above
     * zero.
     */
    private var startedTimes = 0
    /**
     * Alpha given to newly added drawables. It starts opaque when animators are off, because
     * nothing will ever change it.
     */
    private var currentAlpha = if (!context.areAnimatorsEnabled) {
        MAX_ALPHA
    } else {
        MIN_ALPHA
    }

    private fun getOppositeAlpha(alpha: Int): Int {
        return if (alpha == MIN_ALPHA) {
            MAX_ALPHA
        } else {
            MIN_ALPHA
        }
    }

    private val started: Boolean
        get() = startedTimes > 0

    private fun startAnimation(fromAlpha: Int = MAX_ALPHA) {
        if (!context.areAnimatorsEnabled) {
            updateItemsAlpha(MAX_ALPHA)
            return
        }
        // Allows only one animator at a time. If not started or with no drawables, nothing runs,
        // and a later addItem or start tries again.
        if (animator == null && started && drawables.isNotEmpty()) {
            val listener = object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    // Drop drawables that are no longer attached and animate back the other way
                    drawables.removeAll { it.callback == null }
                    // Recursion keeps the loop going. It ends through the guard above once the
                    // count drops to zero or the set empties.
                    startAnimation(fromAlpha = getOppositeAlpha(fromAlpha))
                }
            }

            // With fromAlpha 255, it waits 1000 ms, then fades 255 to 0 over 200 ms, and the end
            // listener then runs 0 to 255.
            animator = ValueAnimator.ofInt(fromAlpha, getOppositeAlpha(fromAlpha)).apply {
                startDelay = ANIMATION_DELAY
                duration = FADE_OUT_IN_DURATION
                addUpdateListener { updateItemsAlpha(it.animatedValue as Int) }
                addListener(listener)
                start()
            }
        }
    }

    private fun stopAnimation() {
        animator?.apply {
            // Android's cancel also delivers onAnimationEnd, so the listener runs and calls
            // startAnimation. Only the guard stops it from restarting.
            cancel()
            animator = null
        }
    }

    private fun updateItemsAlpha(alpha: Int = MAX_ALPHA) {
        drawables.forEach {  drawable -> drawable.alpha = alpha}
        currentAlpha = alpha
    }

    fun addItem(item: Drawable) {
        drawables.add(item)
        // Matching currentAlpha lets an item added mid-fade blend in with the others.
        item.alpha = currentAlpha
        if (animator != null) return
        startAnimation()
    }

    fun addOrRemove(item: Drawable, add: Boolean) {
        when {
            add -> addItem(item)
            else -> removeItem(item)
        }
    }

    fun removeItem(item: Drawable) {
        drawables.remove(item)
        if (drawables.isEmpty()) {
            stopAnimation()
        }
    }

    fun start() {
        startedTimes++
        if (animator != null) return
        startAnimation()
        // Shows the drawables fully opaque during the animator's start delay. A repeated start
        // returns earlier and only raises the count.
        updateItemsAlpha()
    }

    fun stop() {
        // Each stop should pair with an earlier start. The animation is cancelled only when the
        // count is zero or below.
        startedTimes--
        if (!started) {
            stopAnimation()
        }
    }

    companion object {
        @Deprecated("This delay is deprecated.")
        private const val ANIMATION_DELAY = 1_000L
        @Deprecated("This duration is deprecated.")
        private const val FADE_OUT_IN_DURATION = 200L
        private const val MIN_ALPHA = 0
        private const val MAX_ALPHA = 255
    }
}
