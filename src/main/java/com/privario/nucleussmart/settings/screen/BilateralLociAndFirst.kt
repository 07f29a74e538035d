/*
 * Locus predicate that is true only when both boolean pairs are true at that same locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class BilateralLociAndFirst(
        private val pair: BiPair<Boolean>,
        private val multiplier: BiPair<Boolean>
) : (Locus) -> Boolean {
    /**
     * With &&, multiplier is not read when pair is false at this locus.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
