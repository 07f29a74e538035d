/*
 * Ignores the locus and always yields SoundCheck.State.Unavailable, whatever locus is passed.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus

internal object StopState : (Locus) -> SoundCheck.State {
    override fun invoke(locus: Locus): SoundCheck.State {
        return SoundCheck.State.Unavailable
    }
}
