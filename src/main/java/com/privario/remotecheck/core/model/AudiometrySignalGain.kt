package com.privario.remotecheck.core.model

/**
 * Audiometry measurement types
 *
 * + [AUDIOGRAM]
 * + [SPEECH_IN_NOISE]
 * + [IMPLANT_CHECK]
 *
 * @property offset in dB
 */
enum class AudiometrySignalGain(val offset: Int) {
    /**
     * Offsets are in dB; only SPEECH_IN_NOISE is raised, by 8 dB.
     */
    AUDIOGRAM(0),

    SPEECH_IN_NOISE(8),

    IMPLANT_CHECK(0)
}
