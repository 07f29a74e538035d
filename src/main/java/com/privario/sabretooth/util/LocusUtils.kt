/*
 * Maps each Locus to a lowercase analytics label.
 */
package com.privario.sabretooth.util

import com.privario.sabretooth.model.Locus

/**
 * Converts [Locus] to analytics-friendly string.
 */
object LocusUtils {
    /**
     * With no else branch, a new Locus value fails compilation here.
     */
    fun Locus.toAnalyticsString() = when (this) {
        Locus.LEFT -> "left"
        Locus.RIGHT -> "right"
    }
}
