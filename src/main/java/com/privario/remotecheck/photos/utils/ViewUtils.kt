package com.privario.remotecheck.photos.utils

import android.view.View
import android.widget.ImageView

import com.privario.sabretooth.model.Locus

/**
 * Reflects an [ImageView] for the given [Locus]
 */
internal fun ImageView.flipForLocus(locus: Locus?) {
    // Mirrors only for LEFT; null or any other locus resets the scale to 1.
    scaleX = if (locus == Locus.LEFT) -1f else 1f
}

/**
 * Initiates a simple view rotation animator.
 */
internal fun View.rotateTo(degrees: Float) {
    clearAnimation()
    animate().rotation(degrees).start()
}
