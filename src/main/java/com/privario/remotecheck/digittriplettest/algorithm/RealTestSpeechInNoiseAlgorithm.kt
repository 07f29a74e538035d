package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.common.util.SLog
import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.core.utils.sampledStandardDeviation
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TripletGenerator
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

/**
 * An adaptive algorithm to assess speech recognition thresholds in a noisy environment under real test conditions.
 *
 * The algorithm uses the user's response to the current [TripletRequest] to generate the next [TripletRequest].
 *
 * Requests are produced as [DecibelsSPL] levels at [SpeechInNoiseAlgorithmConfiguration.volume] volume.
 *
 * The [State] keeps the SNR of each answered request in raw Decibels together with the responses.
 *
 * The end results comprise the SRT level and the standard deviation of the presented SNRs to check reliability,
 * together with the [List] of the user's responses.
 *
 * @param initialSnr the starting Signal to Noise Ratio to use with the first [TripletRequest]
 * @param generator the [TripletGenerator] used for generating the [TripletRequest]
 * @param configuration the [SpeechInNoiseAlgorithmConfiguration] used for algorithm
 */
class RealTestSpeechInNoiseAlgorithm constructor(
    private val initialSnr: Decibels,
    private val generator: TripletGenerator,
    val configuration: SpeechInNoiseAlgorithmConfiguration
) : Algorithm<RealTestSpeechInNoiseAlgorithm.State, TripletRequest, TripletResponse, RealTestSpeechInNoiseAlgorithm.Result> {
    /**
     * The algorithm state.
     *
     * @param responses the list of SNRs in raw Decibels of current process requests
     * @param results the list of completed [TripletResponse]
     */
    data class State(
        val responses: List<Decibels>,
        val results: List<TripletResponse>
    ) {
        /**
         * Counts answered requests only; the request currently being presented is not included.
         */
        val responsesCount: Int = responses.size

        fun respond(snr: Decibels, result: TripletResponse): State =
            State(
                responses = responses + snr,
                results = results + result
            )
    }

    /**
     * The results at the end of the process.
     *
     * @param isReliable whether this is a reliable result
     * @param speechRecognitionThreshold the Speech Recognition Threshold (SRT) that the algorithm has predicted.
     * @param standardDeviation the standard deviation of the presented SNRs
     * @param results the list of [TripletResponse]
     */
    data class Result(
        val isReliable: Boolean,
        val speechRecognitionThreshold: Decibels,
        val standardDeviation: Decibels,
        val results: List<TripletResponse>
    )

    /**
     * Steps from the SNR of the request that was answered, not from the state, so the adaptive
     * track follows only the last response.
     */
    private fun next(response: TripletResponse,
                     delayMillis: Long
    ): TripletRequest = nextRequest(
        currentSnr = response.request.snr,
        delayMillis = delayMillis,
        correctResponse = response.isCorrect
    )

    /**
     * Determines the next SNR based on whether needing to increase or decrease the noise when sending the next [TripletRequest]
     */
    private fun nextRequest(
        currentSnr: Decibels,
        delayMillis: Long,
        correctResponse: Boolean = true,
    ): TripletRequest {
        // lower SNR for every correct response, increase SNR for each incorrect
        val direction = Decibels(if (correctResponse) -1 else 1)
        /**
         * With a step of 2 dB, a correct answer at -6 dB gives -8 dB and a wrong one gives -4 dB.
         */
        val snr = currentSnr + (configuration.stepAdjustment * direction)
        /**
         * Signal and noise are split from the SNR at the configured volume, so the presented level
         * stays fixed while only the ratio moves.
         */
        val (signal, noise) = configuration.volume.decompose(snr)

        return TripletRequest(
            triplet = generator.next(),
            tripletVolume = signal,
            noiseVolume = noise,
            snr = snr,
            delayMillis = delayMillis
        )
    }

    /**
     * Process the result
     */
    private fun processResult(
        newState: State,
        request: TripletRequest
    ): AlgorithmAction<State, TripletRequest, Result> {
        // Perform some calculations on the SNR to obtain the results
        val responses = (newState.responses + request.snr)
        // The SRT is the mean of every presented SNR plus the level the next request would have
        // used, e.g. SNRs -8, -10, -9 and a next level of -10 give an SRT of -9.25 dB.
        val average = Decibels(responses.map(Decibels::value).average())
        val standardDeviation = Decibels(responses.map(Decibels::value).sampledStandardDeviation())

        // A spread exactly equal to allowedStandardDeviation still counts as reliable; the SRT and
        // responses are reported either way.
        return AlgorithmAction.Result(
            if (standardDeviation <= configuration.allowedStandardDeviation)
                Result(isReliable = true, average, standardDeviation, newState.results)
            else
                Result(isReliable = false, average, standardDeviation, newState.results)
        )
    }

    override fun next(
        state: State,
        request: TripletRequest,
        response: TripletResponse
    ): AlgorithmAction<State, TripletRequest, Result> {
        // The SNR of the answered request is recorded before the next level is derived, so
        // responses and results stay index-aligned.
        val newState = state.respond(request.snr, response)

        // pause longer once the first block of triplets is completed
        val delayMillis =
            if (newState.responsesCount == configuration.tripletsPerBlock) {
                SLog.i("Block 1 completed")
                configuration.longDelayMillis
            } else configuration.shortDelayMillis

        // Process user's response to the current [TripletRequest] and generate the next [TripletRequest]
        val newRequest = next(response, delayMillis = delayMillis)

        return with(newState) {
            // The final request is built but never presented; its SNR is added to the averaged
            // levels in processResult, so with N test triplets the SRT averages N+1 SNRs.
            if (responsesCount >= configuration.numberOfTestTriplets) {
                processResult(newState, newRequest)
            } else {
                AlgorithmAction.Next(newState, newRequest)
            }
        }
    }

    override fun start(): Pair<State, TripletRequest> =
        State(
            responses = emptyList(),
            results = emptyList()
        ) to nextRequest(initialSnr, delayMillis = configuration.shortDelayMillis)
}
