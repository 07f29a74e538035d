/*
 * Builds a predicate over Locus from two Boolean pairs that is true only where both pairs are true
 * at that locus.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class MultiplyLocus : (Locus) -> Boolean {
    private val pair: BiPair<Boolean>
    private val multiplier: BiPair<Boolean>

    constructor(pair: BiPair<Boolean>, multiplier: BiPair<Boolean>) {
        this.pair = pair
        this.multiplier = multiplier
    }

    /**
     * The `&&` short-circuits, so `multiplier` is not read when `pair` is false.
     */
    override fun invoke(locus: Locus) = pair[locus] && multiplier[locus]
}
