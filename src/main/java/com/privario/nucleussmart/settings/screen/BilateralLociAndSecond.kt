/*
 * Locus predicate that returns true only when pair and multiplier both hold true for the given
 * locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class BilateralLociAndSecond(
        private val pair: BiPair<Boolean>,
        private val multiplier: BiPair<Boolean>
) : (Locus) -> Boolean {
    /**
     * Short-circuits, so multiplier is looked up only after pair is true.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
