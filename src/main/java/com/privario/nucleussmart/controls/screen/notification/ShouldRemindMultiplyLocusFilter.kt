/*
 * Locus predicate: pair and multiplier must both be true there; multiplier is not read when pair
 * is false.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class ShouldRemindMultiplyLocusFilter(
    private val pair: BiPair<Boolean>,
    private val multiplier: BiPair<Boolean>,
) : (Locus) -> Boolean {

    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
