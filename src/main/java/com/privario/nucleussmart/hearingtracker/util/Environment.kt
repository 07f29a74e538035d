/*
 * Enumerates seven environment categories, such as music, wind, speech in noise and quiet.
 */
package com.privario.nucleussmart.hearingtracker.util

import androidx.annotation.VisibleForTesting

@VisibleForTesting
enum class Environment {
    Music,
    Wind,
    AuxiliaryInput,
    SpeechInNoise,
    Speech,
    Quiet,
    Noise
}
