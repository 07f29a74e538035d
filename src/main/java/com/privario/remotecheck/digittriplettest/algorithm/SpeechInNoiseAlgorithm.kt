/*
 * Runs a digit triplet speech-in-noise test as three phases in order: practice, ranging, then the
 * real test. Each phase hands its work to its own sub-algorithm. The state passed between calls
 * pairs the current phase state with an AlgorithmProgress, which the calculator recomputes after
 * every step. When a phase returns a result, a process overload turns it into either the first
 * request of the next phase or a final SpeechInNoiseResult. Callers begin with start() and pass
 * each response to next(). They can then call repeat or startNextLocus to begin ranging again
 * without restarting the whole flow.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.common.util.SLog
import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.algorithm.AlgorithmAction.Next
import com.privario.remotecheck.core.algorithm.AlgorithmAction.Result
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseResult.Reliable
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseResult.Unreliable
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseState.Practice
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseState.Ranging
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseState.Test
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.privario.remotecheck.digittriplettest.model.TripletGenerator
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

/**
 * isBilateral is used only when the starting progress is computed; the phase logic itself does not
 * depend on it.
 */
class SpeechInNoiseAlgorithm(
    private val languageConfiguration: TestLanguageConfiguration,
    private val generator: TripletGenerator,
    private val configuration: SpeechInNoiseAlgorithmConfiguration,
    private val progressCalculator: SpeechInNoiseProgressCalculator,
    private val isBilateral: Boolean = false
) : Algorithm<SpeechInNoiseStateWithProgress, TripletRequest, TripletResponse, SpeechInNoiseResult> {

    /**
     * Handles the end of practice. A failed practice ends the whole test with PracticeFailed. A
     * successful practice starts ranging straight away and returns its first request in the same
     * call.
     */
    private fun process(
        practiceResult: PracticeResult,
        prevState: SpeechInNoiseStateWithProgress,
        response: TripletResponse
    ): AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult> =
        when (practiceResult) {
            PracticeResult.FAILED -> {
                SLog.i("Practice mode complete, failed")
                Result(SpeechInNoiseResult.PracticeFailed)
            }
            PracticeResult.SUCCESSFUL -> {
                SLog.i("Practice mode complete, successful")
                val algorithm = RangingSpeechInNoiseAlgorithm(generator, configuration)
                // The state that the ranging sub-algorithm returns from start is dropped, because
                // the Ranging phase state used here holds only Unit.
                val (_, request) = algorithm.start()
                // The first ranging pass starts with a tries count of zero and the first-locus
                // flag set.
                val rangingState = Ranging(algorithm, Unit, 0, true)
                // Progress is computed from the previous wrapper, which is still in practice,
                // together with the new ranging state, so the calculator sees the move from one
                // phase to the next.
                val progress = progressCalculator.next(
                    configuration,
                    prevState,
                    rangingState,
                    response
                )
                Next(
                    SpeechInNoiseStateWithProgress(rangingState, progress),
                    request
                )
            }
        }

    /**
     * Handles the end of ranging. Failure ends the test with TestFailed. On success, the measured
     * decibel value becomes the starting SNR of the real test.
     */
    private fun process(
        rangingResult: RangingResult,
        prevState: SpeechInNoiseStateWithProgress,
        prevAlgoritmState: Ranging,
        response: TripletResponse
    ): AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult> =
        when (rangingResult) {
            is RangingResult.Failed -> Result(SpeechInNoiseResult.TestFailed)
            is RangingResult.Success -> {
                val snrBlock1 = rangingResult.decibels
                SLog.i("Block 0 complete, SNR: $snrBlock1)")
                val algorithm = RealTestSpeechInNoiseAlgorithm(snrBlock1, generator, configuration)
                val (state, request) = algorithm.start()
                // The tries count and locus flag are carried over from the ranging state, so the
                // final result reports the number of tries set by repeat or startNextLocus.
                val testState = Test(
                    algorithm,
                    state,
                    prevAlgoritmState.triesCount,
                    prevAlgoritmState.isFirstLocus
                )
                val progress =
                    progressCalculator.next(configuration, prevState, testState, response)
                Next(
                    SpeechInNoiseStateWithProgress(testState, progress),
                    request
                )
            }
        }

    /**
     * Both outcomes carry the same threshold, standard deviation, tries count and per-trial
     * results. Only the isReliable flag decides whether the result is Reliable or Unreliable.
     */
    private fun process(
        testResult: RealTestSpeechInNoiseAlgorithm.Result,
        triesCount: Int
    ): AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult>  =
        if (testResult.isReliable) {
            Result(
                Reliable(
                    testResult.speechRecognitionThreshold,
                    testResult.standardDeviation,
                    triesCount,
                    (testResult.results)
                )
            )
        } else {
            Result(
                Unreliable(
                    testResult.speechRecognitionThreshold,
                    testResult.standardDeviation,
                    triesCount,
                    (testResult.results)
                )
            )
        }

    /**
     * Practice uses the digit set from the language configuration. isFirstLocus and isBilateral
     * affect only the starting progress.
     */
    private fun start(isFirstLocus: Boolean = true): Pair<SpeechInNoiseStateWithProgress, TripletRequest> {
        val algorithm = PracticeSpeechInNoiseAlgorithm(
            languageConfiguration.digits,
            generator,
            configuration,

        )
        val (state, request) = algorithm.start()
        val testState = Practice(algorithm, state)
        val progress = progressCalculator.start(configuration, isFirstLocus, isBilateral)
        return SpeechInNoiseStateWithProgress(testState, progress) to request
    }

    /**
     * Dispatches on the current phase and calls that phase's sub-algorithm with its own inner
     * state. On Next, it wraps the new inner state with the same algorithm instance and recomputes
     * progress from the old wrapper and the new phase state. On Result, it passes control to the
     * matching process overload, which may start the next phase.
     */
    override fun next(
        state: SpeechInNoiseStateWithProgress,
        request: TripletRequest,
        response: TripletResponse
    ): AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult> =
        when (val stateAlgo = state.algorithmState) {
            is Practice -> when (val action = stateAlgo.algorithm.next(stateAlgo.state, request, response)) {
                is Next -> {
                    val newState = Practice(stateAlgo.algorithm, action.state)
                    Next(
                        SpeechInNoiseStateWithProgress(
                            newState,
                            progressCalculator.next(configuration, state, newState, response)
                        ),
                        action.request
                    )
                }
                is AlgorithmAction.Result -> process(action.result, state, response)
            }

            is Ranging -> when (val action = stateAlgo.algorithm.next(stateAlgo.state, request, response)) {
                is Next -> {
                    // triesCount and isFirstLocus are copied unchanged on every step. Only repeat
                    // and startNextLocus set new values.
                    val newState = Ranging(
                        stateAlgo.algorithm,
                        action.state,
                        stateAlgo.triesCount,
                        stateAlgo.isFirstLocus
                    )
                    Next(
                        SpeechInNoiseStateWithProgress(
                            newState,
                            progressCalculator.next(configuration, state, newState, response)
                        ),
                        action.request
                    )
                }
                is AlgorithmAction.Result -> process(
                    action.result,
                    state,
                    stateAlgo,
                    response
                )
            }

            is Test -> when (val action = stateAlgo.algorithm.next(stateAlgo.state, request, response)) {
                is Next -> {
                    val newState = Test(
                        stateAlgo.algorithm,
                        action.state,
                        stateAlgo.triesCount,
                        stateAlgo.isFirstLocus
                    )
                    Next(
                        SpeechInNoiseStateWithProgress(
                            newState,
                            progressCalculator.next(configuration, state, newState, response)
                        ),
                        action.request
                    )
                }
                is AlgorithmAction.Result -> process(action.result, stateAlgo.triesCount)
            }
        }

    /**
     * Restarts at ranging and skips practice, using a fresh ranging algorithm. It does not
     * increment triesCount; the value the caller passes is stored as is and later appears in the
     * final result.
     */
    fun repeat(
        state: SpeechInNoiseStateWithProgress,
        triesCount: Int,
        isFirstLocus: Boolean
    ): Pair<SpeechInNoiseStateWithProgress, TripletRequest> {
        val algorithm = RangingSpeechInNoiseAlgorithm(generator, configuration)
        val (_, request) = algorithm.start()
        val progress = progressCalculator.repeat(configuration, state, isFirstLocus)
        val testState = Ranging(
            algorithm,
            Unit,
            triesCount,
            isFirstLocus
        )
        return SpeechInNoiseStateWithProgress(
            testState,
            progress
        ) to request
    }

    /**
     * The public entry point always begins with practice for the first locus.
     */
    override fun start(): Pair<SpeechInNoiseStateWithProgress, TripletRequest> =
        start(true)

    /**
     * If the previous locus failed, practice runs again with isFirstLocus false. Otherwise the
     * flow goes straight to ranging with a tries count of zero and isFirstLocus false.
     */
    fun startNextLocus(previousLocusFailed: Boolean): Pair<SpeechInNoiseStateWithProgress, TripletRequest> =
        if (previousLocusFailed) {
            start(false)
        } else {
            val algorithm = RangingSpeechInNoiseAlgorithm(generator, configuration)
            val (_, request) = algorithm.start()
            val rangingState = Ranging(algorithm, Unit, 0, false)
            val progress = progressCalculator.startNextLocus(configuration)
            SpeechInNoiseStateWithProgress(
                rangingState,
                progress
            ) to request
        }
}
