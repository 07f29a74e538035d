package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

class NegatedMultiplyLocusFilter10(
    private val receiver: BiPair<Boolean>,
    private val multiplier: BiPair<Boolean>,
) : (Locus) -> Boolean {

    /**
     * True only where receiver holds and multiplier does not, e.g. receiver true, multiplier false
     * gives true.
     */
    override fun invoke(locus: Locus): Boolean = receiver[locus] && !multiplier[locus]
}
