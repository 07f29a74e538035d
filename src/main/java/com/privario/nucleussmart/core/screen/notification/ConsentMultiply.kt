package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

// True for a locus that is set in both pairs
class ConsentMultiply(
        private val pair: BiPair<Boolean>,
        private val multiplier: BiPair<Boolean>
) : (Locus) -> Boolean {
    /**
     * Logical AND per locus, for example true and true gives true, true and false gives false.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
