/*
 * Holds the current phase of a speech-in-noise run, pairing each phase's algorithm with that
 * algorithm's own state so both travel together to the next step.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

sealed class SpeechInNoiseState {
    data class Practice(
        val algorithm: Algorithm<PracticeState, TripletRequest, TripletResponse, PracticeResult>,
        val state: PracticeState
    ) : SpeechInNoiseState()

    /**
     * The state type is Unit, so this algorithm carries nothing between steps.
     */
    data class Ranging(
        val algorithm: Algorithm<Unit, TripletRequest, TripletResponse, RangingResult>,
        val state: Unit,
        val triesCount: Int,
        val isFirstLocus: Boolean
    ) : SpeechInNoiseState()

    data class Test(
        val algorithm: RealTestSpeechInNoiseAlgorithm,
        val state: RealTestSpeechInNoiseAlgorithm.State,
        val triesCount: Int,
        val isFirstLocus: Boolean
    ) : SpeechInNoiseState()

    /**
     * Only an exact match counts: with 25 triplets per block, 25 responses gives true and 26 gives
     * false.
     */
    fun isTestIntermission(): Boolean {
        return this is Test && state.responsesCount == algorithm.configuration.tripletsPerBlock
    }
}
