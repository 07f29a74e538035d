/*
 * Ignores the locus and returns a new, empty mutable list of states on every call.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus

internal object MissedStates : (Locus) -> List<SoundCheck.State> {
    override fun invoke(locus: Locus): List<SoundCheck.State> {
        return mutableListOf()
    }
}
