/*
 * Sets a spring's target, then jumps to it without animating.
 */
package com.privario.remotecheck.aidedthresholdtest.util

import androidx.dynamicanimation.animation.SpringAnimation

fun SpringAnimation.skipToEnd(finalPosition: Float) {
    animateToFinalPosition(finalPosition)
    skipToEnd()
}
