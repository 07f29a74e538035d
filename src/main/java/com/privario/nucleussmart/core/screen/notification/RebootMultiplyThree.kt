package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

// True for a locus that is set in both pairs
class RebootMultiplyThree(
        private val pair: BiPair<Boolean>,
        private val multiplier: BiPair<Boolean>
) : (Locus) -> Boolean {
    /**
     * Per-locus AND, so the result is true only when both values at the locus are true.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && multiplier[locus]
}
