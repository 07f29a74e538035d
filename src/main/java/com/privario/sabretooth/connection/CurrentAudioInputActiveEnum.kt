/*
 * Exposes reading the enum of a StatusCurrentAudioInputActiveVal as a reusable singleton function
 * object.
 */
package com.privario.sabretooth.connection

import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal

/** Extracts the enum value of a [StatusCurrentAudioInputActiveVal]. */
internal object CurrentAudioInputActiveEnum : (StatusCurrentAudioInputActiveVal) -> StatusCurrentAudioInputActiveVal.Enum? {
    /**
     * A null result passes through unchanged, with no default applied.
     */
    override fun invoke(value: StatusCurrentAudioInputActiveVal): StatusCurrentAudioInputActiveVal.Enum? = value.get()
}
