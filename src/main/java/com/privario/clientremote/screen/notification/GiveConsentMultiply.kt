/*
 * Predicate over a Locus that is true only when both BiPair values read at that locus are true.
 */
package com.privario.clientremote.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class GiveConsentMultiply(
        private val base: BiPair<*>,
        private val multiplier: BiPair<*>
) : Function1<Locus, Boolean> {

    override fun invoke(locus: Locus): Boolean {
        // Short-circuits, so multiplier is not read when base is false.
        return base.get(locus) as Boolean && multiplier.get(locus) as Boolean
    }

}
