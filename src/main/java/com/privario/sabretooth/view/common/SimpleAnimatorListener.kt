package com.privario.sabretooth.view.common

import android.animation.Animator

/**
 * Simple implementation of [Animator.AnimatorListener] for use when not all methods need to be overridden.
 */
abstract class SimpleAnimatorListener : Animator.AnimatorListener {
    /**
     * Every callback is an empty no-op, so subclasses override only the ones they need.
     */
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
