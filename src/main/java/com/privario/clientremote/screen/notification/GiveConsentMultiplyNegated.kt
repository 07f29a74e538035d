/*
 * Predicate over a Locus that is true when base's value there is true and multiplier's is false.
 */
package com.privario.clientremote.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class GiveConsentMultiplyNegated(
        private val base: BiPair<*>,
        private val multiplier: BiPair<*>
) : Function1<Locus, Boolean> {

    override fun invoke(locus: Locus): Boolean {
        // Base must give a Boolean or the cast throws; multiplier is read only when base is true.
        return base.get(locus) as Boolean && !(multiplier.get(locus) as Boolean)
    }

}
