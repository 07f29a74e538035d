/*
 * Pairs a speech-in-noise phase with its algorithm progress, so both are reported together.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.algorithm.AlgorithmProgress

data class SpeechInNoiseStateWithProgress(
    val algorithmState: SpeechInNoiseState,
    val progress: AlgorithmProgress
)
