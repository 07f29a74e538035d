/*
 * Ranging keeps no state of its own, so its state type is Unit. Every request comes from
 * configuration.volume.decompose of its SNR. A correct answer ends the loop immediately, and a
 * wrong one either retries one step higher or fails past block0Threshold.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TripletGenerator
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

/**
 * The RangingSpeechInNoise algorithm raises the SNR until a triplet is answered correctly
 * or the block 0 threshold is exceeded
 */
internal class RangingSpeechInNoiseAlgorithm(
    private val generator: TripletGenerator
    , private val configuration: SpeechInNoiseAlgorithmConfiguration
) : Algorithm<Unit, TripletRequest, TripletResponse, RangingResult> {

    override fun start(): Pair<Unit, TripletRequest> {
        generator.restart()
        val (signalLevel, noiseLevel) = configuration.volume.decompose(configuration.initialTestSpeechNoiseRatio)
        return Unit to TripletRequest(
            triplet = generator.next()
            , tripletVolume = signalLevel
            , noiseVolume = noiseLevel
            , snr = configuration.initialTestSpeechNoiseRatio
            , delayMillis = configuration.longDelayMillis
        )
    }

    override fun next(
        state: Unit
        , request: TripletRequest
        , response: TripletResponse
    ): AlgorithmAction<Unit, TripletRequest, RangingResult> {
        if (response.isCorrect) {
            // Success reports request.snr, the level at which the correct answer was given, not a
            // stepped value.
            return AlgorithmAction.Result(RangingResult.Success(request.snr))
        }
        // if a step is incorrect apply the step adjustment
        val (nextSignalLevel, nextNoiseLevel, nextSNR) = nextVolumes(response)
        // Example: initial SNR -8, stepAdjustment 2, threshold 0. Wrong answers give -6, -4, -2
        // and 0, then 2 exceeds 0 and ranging fails. An SNR equal to the threshold is still tried.
        if (nextSNR > configuration.block0Threshold) {
            return AlgorithmAction.Result(RangingResult.Failed)
        }
        // Each retry draws a new triplet from the generator and uses the short delay.
        return AlgorithmAction.Next(
            state
            , TripletRequest(
                triplet = generator.next()
                , tripletVolume = nextSignalLevel
                , noiseVolume = nextNoiseLevel
                , snr = nextSNR
                , delayMillis = configuration.shortDelayMillis
            )
        )
    }

    /**
     * Only reached after an incorrect response, so the adjustment here is +1 and the SNR rises by
     * stepAdjustment. The new SNR is then split into signal and noise levels.
     */
    private fun nextVolumes(response: TripletResponse): Triple<DecibelsSPL, DecibelsSPL, Decibels> {
        //Apply the stepAdjustment here based on the response.
        val difficultyAdjustment = if (response.isCorrect) -1 else 1
        val nextSNR = response.request.snr + configuration.stepAdjustment * Decibels(difficultyAdjustment)
        val (signalLevel, noiseLevel) = configuration.volume.decompose(nextSNR)
        return Triple(signalLevel, noiseLevel, nextSNR)
    }
}
