package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

/**
 * Per-[Locus] logical AND of two [BiPair]s.
 */
class ProcessBilateralMultiply3 (private val pair: BiPair<Boolean>,
                                 private val multiplier: BiPair<Boolean>): Function1<Locus,Boolean> {

    override fun invoke(locus: Locus): Boolean {
        // Kotlin's && short-circuits, so the multiplier is read for this locus only when
        // pair is true there.
        return pair[locus] && multiplier[locus]
    }

}
