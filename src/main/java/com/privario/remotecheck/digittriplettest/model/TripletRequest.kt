/*
 * Carries one triplet to present, its level and the noise level, their ratio in decibels, and a
 * delay in milliseconds.
 */
package com.privario.remotecheck.digittriplettest.model

import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsSPL

data class TripletRequest(
    val triplet: Triplet,
    val tripletVolume: DecibelsSPL,
    val noiseVolume: DecibelsSPL,
    val snr: Decibels,
    val delayMillis: Long
)
