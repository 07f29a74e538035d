/*
 * Names the side a change applies to, and maps a Locus onto one side.
 */
package com.privario.nucleussmart.controls.model

import com.privario.sabretooth.model.Locus

enum class ModifiedSide(
    val title: String
) {
    LEFT("Left"),
    RIGHT("Right"),
    BOTH("Both");

    companion object {
        /**
         * Returns an equivalent [ModifiedSide] for a given [Locus]
         */
        fun fromLocus(locus: Locus): ModifiedSide {
            // Only Locus.RIGHT maps to RIGHT; every other locus becomes LEFT, and BOTH is never
            // returned.
            return when (locus) {
                Locus.RIGHT -> RIGHT
                else -> LEFT
            }
        }
    }
}
