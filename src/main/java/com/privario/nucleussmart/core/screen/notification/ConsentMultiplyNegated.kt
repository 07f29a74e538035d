package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

// True for a locus that is set in the first pair but not in the second
class ConsentMultiplyNegated(
        private val pair: BiPair<Boolean>,
        private val multiplier: BiPair<Boolean>
) : (Locus) -> Boolean {
    /**
     * Per locus: first true and second false gives true, and any other combination gives false.
     */
    override fun invoke(locus: Locus): Boolean = pair[locus] && !multiplier[locus]
}
