/*
 * Locus predicate true only where pair and multiplier are both true; e.g. pair true with
 * multiplier false gives false.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class MultiplyLocusFilter12(
    private val pair: BiPair<Boolean>,
    private val multiplier: BiPair<Boolean>,
) : (Locus) -> Boolean {

    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
