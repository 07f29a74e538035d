/*
 * Predicate that is true for a locus only when both base and multiplier are true at that locus.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class ProcessConsentLocusPredicate(private val base: BiPair<Boolean>,
                                   private val multiplier: BiPair<Boolean>) : (Locus) -> Boolean {
    override operator fun invoke(locus: Locus): Boolean {
        // The && short-circuits: when base[locus] is false, multiplier is not read. For example,
        // base true and multiplier false gives false.
        return base[locus] && multiplier[locus]
    }
}
