/*
 * Builds an analytics label from a bilateral flag and a Locus.
 */
package com.privario.remotecheck.core.model

import com.privario.sabretooth.model.Locus

/**
 * Analytics laterality
 */
class AnalyticsLaterality(
    isBilateral: Boolean,
    locus: Locus,
) {

    /**
     * Computed once at construction; for example isBilateral true with Locus.LEFT gives "bilateral
     * left".
     */
    val description: String = if (isBilateral) {
        when (locus) {
            Locus.LEFT -> "bilateral left"
            Locus.RIGHT -> "bilateral right"
        }
    } else {
        when (locus) {
            Locus.LEFT -> "unilateral left"
            Locus.RIGHT -> "unilateral right"
        }
    }
}
