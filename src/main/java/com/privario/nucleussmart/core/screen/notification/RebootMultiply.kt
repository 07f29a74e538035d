package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

// True for a locus that is set in both pairs
class RebootMultiply(
        private val pair: BiPair<Boolean>,
        private val multiplier: BiPair<Boolean>
) : (Locus) -> Boolean {
    /**
     * Per-locus AND of the two pairs, so a false in either pair gives false.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
