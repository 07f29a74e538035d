/*
 * Runs the practice phase as a request and response loop. start restarts the generator and issues
 * the first triplet at the practice starting SNR. Each call to next folds the response into
 * PracticeState. After the configured number of triplets, the run passes only if the state has no
 * remaining digits left.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.Triplet
import com.privario.remotecheck.digittriplettest.model.TripletGenerator
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

internal class PracticeSpeechInNoiseAlgorithm(
      private val availableDigits: Set<Int>
    , private val generator: TripletGenerator
    , private val configuration: SpeechInNoiseAlgorithmConfiguration
) : Algorithm<PracticeState, TripletRequest, TripletResponse, PracticeResult> {

    override fun start(): Pair<PracticeState, TripletRequest> {
        generator.restart()
        val triplet = generator.next()
        val (signalLevel, noiseLevel) = configuration.volume.decompose(configuration.practiceInitialSpeechNoiseRatio)
        // The first request uses the long delay, and every later request uses the short delay.
        return PracticeState(
            responseCount = 0
            , remainingDigits = availableDigits
        ) to TripletRequest(
            triplet
            , signalLevel
            , noiseLevel
            , configuration.practiceInitialSpeechNoiseRatio
            , configuration.longDelayMillis
        )
    }

    override fun next(
        state: PracticeState
        , request: TripletRequest
        , response: TripletResponse
    ): AlgorithmAction<PracticeState, TripletRequest, PracticeResult> {
        val nextState = state.respond(response)
        // With numberOfPracticeTriplets 5, the fifth response raises responseCount to 5 and ends
        // the run, so no sixth triplet is drawn.
        return if (nextState.responseCount >= configuration.numberOfPracticeTriplets) {
            AlgorithmAction.Result(PracticeResult.from(nextState.remainingDigits.isEmpty()))
        } else {
            val nextTriplet = generator.next()
            // With constantSnrTriplets 2, the request after the first response (count 1) copies
            // the previous levels and SNR and changes only the triplet and delay. From count 2
            // onward the SNR adapts.
            val nextRequest = if (nextState.responseCount < configuration.constantSnrTriplets) {
                request.copy(triplet = nextTriplet, delayMillis = configuration.shortDelayMillis)
            } else {
                next(response, nextTriplet)
            }
            AlgorithmAction.Next(nextState, nextRequest)
        }
    }

    private fun next(response: TripletResponse, nextTriplet: Triplet): TripletRequest {
        // A correct answer lowers the SNR by practiceStepAdjustment and a wrong one raises it,
        // stepping from response.request.snr. For example, an SNR of -4 with a step of 2 becomes
        // -6 or -2.
        val difficultyAdjustment = if (response.isCorrect) -1 else 1
        val nextSNR = response.request.snr + configuration.practiceStepAdjustment * Decibels(difficultyAdjustment)
        val (signalLevel, noiseLevel) = configuration.volume.decompose(nextSNR)
        return TripletRequest(
            triplet = nextTriplet
            , tripletVolume = signalLevel
            , noiseVolume = noiseLevel
            , snr = nextSNR
            , delayMillis = configuration.shortDelayMillis
        )
    }
}
