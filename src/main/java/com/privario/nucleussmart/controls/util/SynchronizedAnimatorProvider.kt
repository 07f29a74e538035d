package com.privario.nucleussmart.controls.util

/**
 * Provides [AlphaDrawableAnimator] for synchronized animations.
 */
interface SynchronizedAnimatorProvider {
    /**
     * Shared animator so that several views fade in step with each other.
     */
    val synchronizedAnimator: AlphaDrawableAnimator
}
