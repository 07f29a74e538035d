package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class NegatedMultiplyLocusFilter13(
    private val pair: BiPair<Boolean>,
    private val multiplier: BiPair<Boolean>,
) : (Locus) -> Boolean {

    /**
     * True for a locus where pair is true and multiplier is false; all other combinations give
     * false.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && !multiplier[locus]
}
