/*
 * Builds a predicate over Locus that is true where `pair` is true and `multiplier` is false,
 * masking flagged sides out of `pair`.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class MultiplyNegatedLocus : (Locus) -> Boolean {
    private val pair: BiPair<Boolean>
    private val multiplier: BiPair<Boolean>

    constructor(pair: BiPair<Boolean>, multiplier: BiPair<Boolean>) {
        this.pair = pair
        this.multiplier = multiplier
    }

    /**
     * Example: with `pair` true and `multiplier` true, the result is false.
     */
    override fun invoke(locus: Locus) = pair[locus] && !multiplier[locus]
}
