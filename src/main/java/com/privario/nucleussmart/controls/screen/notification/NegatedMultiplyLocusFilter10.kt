package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class NegatedMultiplyLocusFilter10(
    private val pair: BiPair<Boolean>,
    private val multiplier: BiPair<Boolean>,
) : (Locus) -> Boolean {

    /**
     * True only where pair holds and multiplier does not, e.g. pair true, multiplier false
     * gives true.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && !multiplier[locus]
}
