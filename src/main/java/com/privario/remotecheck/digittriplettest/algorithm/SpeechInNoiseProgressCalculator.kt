/*
 * Computes AlgorithmProgress at each point in the speech-in-noise flow: the start, every step, a
 * repeat, a new locus, the end of practice and the final result. SpeechInNoiseAlgorithm calls
 * start, next, repeat and startNextLocus, and stores each returned value with the phase state.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

interface SpeechInNoiseProgressCalculator {

    fun practiceCompleted(state: SpeechInNoiseStateWithProgress): AlgorithmProgress

    /**
     * Receives the previous wrapper, which includes the old progress, and the new phase state, so
     * a step can be measured from the earlier value.
     */
    fun next(
        configuration: SpeechInNoiseAlgorithmConfiguration,
        prevState: SpeechInNoiseStateWithProgress,
        newState: SpeechInNoiseState,
        response: TripletResponse
    ): AlgorithmProgress

    fun repeat(
        configuration: SpeechInNoiseAlgorithmConfiguration,
        state: SpeechInNoiseStateWithProgress,
        isFirstLocus: Boolean
    ): AlgorithmProgress

    fun start(
        configuration: SpeechInNoiseAlgorithmConfiguration,
        isFirstLocus: Boolean,
        isBilateral: Boolean
    ): AlgorithmProgress

    fun startNextLocus(configuration: SpeechInNoiseAlgorithmConfiguration): AlgorithmProgress

    /**
     * hasNextLocus lets the final progress reflect whether another locus is still to come.
     */
    fun result(
        result: AlgorithmAction.Result<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult>,
        lastState: SpeechInNoiseStateWithProgress,
        hasNextLocus: Boolean
    ): AlgorithmProgress
}
