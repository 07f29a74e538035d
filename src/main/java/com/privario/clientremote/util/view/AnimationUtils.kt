/*
 * Animates a View's height open or closed and its alpha in or out, as View extension functions.
 * The height animations rewrite layoutParams.height on each frame, call requestLayout, and share
 * setCollapseDuration for their timing. The fade helpers change visibility only through their
 * default listener, so a caller-supplied listener takes over that job.
 */
package com.privario.clientremote.util.view

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

/**
 * Collapse this View with a resize height animation
 */
@Suppress("MagicNumber")
fun View.animateCollapse() {
    visibility = View.VISIBLE
    // Uses the size from the last measure pass, so the view should already be laid out; a height
    // of 0 gives a zero-length animation.
    val initialHeight = measuredHeight
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                // Shrinks from the starting height toward zero, e.g. 300 px at interpolatedTime
                // 0.5 gives 300 - 150 = 150 px; the final frame hides the view with GONE instead.
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    animation.setCollapseDuration(initialHeight, context.resources)
    startAnimation(animation)
}

/**
 * Expand this View with a resize height animation
 */
@Suppress("MagicNumber")
@SuppressLint("Range")
fun View.animateExpand() {
    visibility = View.VISIBLE
    val widthSpec = View.MeasureSpec.makeMeasureSpec(-1, View.MeasureSpec.UNSPECIFIED)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(-2, View.MeasureSpec.UNSPECIFIED)
    // Measures without size constraints so measuredHeight becomes the full content height that the
    // animation grows toward.
    measure(widthSpec, heightSpec)
    val targetHeight = measuredHeight

    // Start expanding from a height of 1 px
    layoutParams.height = 1
    requestLayout()
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Grows in proportion, e.g. a 200 px target at 0.25 gives 50 px; the final frame
            // switches to WRAP_CONTENT so the view can still resize with later content changes.
            layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    animation.setCollapseDuration(targetHeight, context.resources)
    startAnimation(animation)
}

/**
 * Fade in this View
 */
fun View.animateFadeIn(duration: Long, listener: Animation.AnimationListener? = null) {
    val alphaAnimationObject = AlphaAnimation(0f, 1f)
    alphaAnimationObject.duration = duration
    alphaAnimationObject.interpolator = DecelerateInterpolator()
    alphaAnimationObject.setAnimationListener(listener ?: object : SimpleAnimationListener() {
        override fun onAnimationStart(animation: Animation?) {
            visibility = View.VISIBLE
        }
    })
    startAnimation(alphaAnimationObject)
}

/**
 * Fade out this View
 */
fun View.animateFadeOut(duration: Long, listener: Animation.AnimationListener? = null) {
    val alphaAnimationObject = AlphaAnimation(1f, 0f)
    alphaAnimationObject.duration = duration
    alphaAnimationObject.interpolator = DecelerateInterpolator()
    // INVISIBLE at the end keeps the view's layout space, unlike the GONE used by animateCollapse.
    alphaAnimationObject.setAnimationListener(listener ?: object : SimpleAnimationListener() {
        override fun onAnimationStart(animation: Animation?) {
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {
            visibility = View.INVISIBLE
        }
    })
    startAnimation(alphaAnimationObject)
}

@Suppress("MagicNumber")
private fun Animation.setCollapseDuration(initHeight: Int, res: Resources): Animation {
    // 1dp/ms
    duration = (initHeight / res.displayMetrics.density).toLong()
    return this
}
