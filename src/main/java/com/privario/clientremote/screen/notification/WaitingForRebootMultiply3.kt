/*
 * Predicate over a Locus that is true only when the base and multiplier BiPair values there are
 * both true.
 */
package com.privario.clientremote.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

internal class WaitingForRebootMultiply3(
        private val base: BiPair<*>,
        private val multiplier: BiPair<*>
) : Function1<Locus, Boolean> {

    override fun invoke(locus: Locus): Boolean {
        // If base is false, multiplier is never read; a non-Boolean value makes the cast throw.
        return base.get(locus) as Boolean && multiplier.get(locus) as Boolean
    }

}
