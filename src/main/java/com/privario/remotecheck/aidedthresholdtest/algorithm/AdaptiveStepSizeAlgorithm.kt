/*
 * Runs an adaptive staircase that picks presentation levels, records each answer and decides when
 * to stop with a threshold estimate or a failure reason. start() returns an empty State with the
 * starting level. Each next() call appends the answered trial, re-evaluates every stop rule over
 * the whole history, and either ends with a Result or returns the following level with a progress
 * estimate. State is immutable and holds the full trial list, so every decision is recomputed from
 * history. Trials whose token value is 0.0 are catch trials: they are left out of the staircase
 * and reversal counts but drive the false-positive stop rule.
 */
package com.privario.remotecheck.aidedthresholdtest.algorithm

import com.privario.common.util.SLog
import com.privario.remotecheck.aidedthresholdtest.model.PresentationResponse
import com.privario.remotecheck.aidedthresholdtest.model.TestSettings
import com.privario.remotecheck.aidedthresholdtest.model.TokenWithProgress
import com.privario.remotecheck.aidedthresholdtest.model.Trial
import com.privario.remotecheck.aidedthresholdtest.model.TrialResponse
import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsHl
import com.privario.remotecheck.core.utils.sampledStandardDeviation
import com.privario.sabretooth.util.Deferrer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sqrt

/**
 * Both constructor arguments have defaults; the probability calculator is consulted only when
 * deciding whether the next level is swapped for a zero token.
 */
class AdaptiveStepSizeAlgorithm(
        private val testSettings: TestSettings = TestSettings(),
        private val zeroTokenProbabilityCalculator: ZeroTokenProbabilityCalculator = BaseZeroTokenProbabilityCalculator()) :
        Algorithm<AdaptiveStepSizeAlgorithm.State,
                TokenWithProgress,
                TrialResponse,
                AdaptiveStepSizeAlgorithm.Result> {

    /**
     * Every outcome carries the full trial list, catch trials included; only Reliable always has a
     * threshold and error rate, while ExceededTotalNumberOfTrials has them null when it stops
     * before enough reversals.
     */
    sealed class Result {
        abstract val trials: List<Trial>
        data class Reliable(
                override val trials: List<Trial>,
                val thresholdDB: DecibelsHl,
                val errorRate: Decibels
        ) : Result()

        data class ExceededTotalNumberOfTrials(
                override val trials: List<Trial>,
                val thresholdDB: DecibelsHl?,
                val errorRate: Decibels?
        ) : Result()

        data class ExceededPositiveResponsesToZeroTokens(
                override val trials: List<Trial>
        ) : Result()

        data class ExceededNegativeResponsesAtMaxDB(
                override val trials: List<Trial>
        ) : Result()

        data class ExceededPositiveResponsesAtFloorLevel(
                override val trials: List<Trial>
        ) : Result()
    }

    /**
     * appending returns a new State with a new list, so a state already passed to next() is never
     * changed by later trials.
     */
    data class State(val trials: List<Trial>) {

        fun appending(trial: Trial): State {
            return State(trials.plus(trial))
        }
    }

    override fun start(): Pair<State, TokenWithProgress> {
        // The first request uses startThresholdDB with zero completed out of extendedMaxTrials.
        return State(emptyList()) to
                TokenWithProgress(
                        token = testSettings.startThresholdDB,
                        progress = AlgorithmProgress(
                                completed = 0,
                                total = testSettings.extendedMaxTrials
                        )
                )
    }

    override fun next(
            state: State,
            request: TokenWithProgress,
            response: TrialResponse
    ): AlgorithmAction<State, TokenWithProgress, Result> {
        // The answered request is recorded before evaluation, so the stop rules and the next level
        // both see the latest response.
        val newState = state.appending(Trial(request.token, response))
        val evaluatePresentationResponse = evaluatePresentationResponse(newState.trials)
        return if (evaluatePresentationResponse == null) {
            AlgorithmAction.Next(newState, TokenWithProgress(
                    token = nextToken(newState),
                    progress = AlgorithmProgress(calculateProgress(newState.trials), testSettings.extendedMaxTrials)
            ))
        } else {
            AlgorithmAction.Result(evaluatePresentationResponse)
        }
    }

    private fun calculateProgress(trials: List<Trial>): Int {
        val thresholdReversals = countThresholdSeekingLoopReversals(filterCatchTrials(trials))
        // Each counted reversal stands in for three expected trials, up to minimumReversals; for
        // example 10 trials with 2 reversals and minimumReversals 6 report 10 + 6 = 16, capped at
        // extendedMaxTrials.
        val estimatedTrials = (min(thresholdReversals, testSettings.minimumReversals)) * 3
        return min(trials.size + estimatedTrials, testSettings.extendedMaxTrials)
    }

    private fun evaluatePresentationResponse(allTrials: List<Trial>): Result? {
        val deferrer = Deferrer()
        try {
            val realTrials = filterCatchTrials(allTrials)
            val thresholdLoopReversals = countThresholdSeekingLoopReversals(realTrials)

            // Only the threshold-seeking trials from the reversalStartForStdError-th reversal
            // onward feed the threshold and error estimate.
            val standardErrorTrials = trialsFrom(testSettings.reversalStartForStdError.toUInt(), realTrials)

            // The trial limit grows by the shortfall of standard-error trials: maxTrials 20,
            // minimumInputTrialsForStdError 8 and 5 such trials give 23. Once enough trials exist
            // the shortfall is 0 and the limit is just testSettings.maxTrials.
            val maxTrials = testSettings.maxTrials + max(
                    0,
                    testSettings.minimumInputTrialsForStdError - standardErrorTrials.size
            )
            // Reversal 1 is always the loop's first trial, so this is the length of the whole
            // threshold-seeking loop.
            val thresholdSeekingLoopTrials = trialsFrom(1u, realTrials).size

            // Counted over allTrials, since catch trials are exactly the ones removed from
            // realTrials.
            val catchTrialsWithPositiveResponses = allTrials.count {
                it.token.value == 0.0 && it.response.isPositive
            }

            // consecutive negative responses at maxDB at the end of the real trials
            var maxDbNegativeResponses = 0
            // The counter resets on any other trial, so it ends as the length of the trailing run,
            // not a total.
            for (trial in realTrials) {
                if (trial.token.value == testSettings.maxDB.value && trial.response.isNegative) {
                    maxDbNegativeResponses++
                } else {
                    maxDbNegativeResponses = 0
                }
            }

            // consecutive positive responses at/below the floor level at the end of the real trials
            var floorDBPositiveResponses = 0
            for (trial in realTrials) {
                // Uses at-or-below because a descending step can land under floorDB.
                if (trial.token.value <= testSettings.floorDB.value && trial.response.isPositive) {
                    floorDBPositiveResponses++
                } else {
                    floorDBPositiveResponses = 0
                }
            }

            allTrials.lastOrNull()?.let {
                SLog.i("Response: %s to %s, real trials: %d, max trials: %d",
                        it.response.response.toString(), it.token, allTrials.size, maxTrials)
            }

            // Entries are null when their value is zero and are dropped before logging; the list
            // is mutable so the threshold line added further down can join it.
            val debugInfo = mutableListOf(
                    "catch positives: $catchTrialsWithPositiveResponses".takeIf { catchTrialsWithPositiveResponses > 0 },
                    "maxDB negatives: $maxDbNegativeResponses".takeIf { maxDbNegativeResponses > 0 },
                    "floor positives: $floorDBPositiveResponses".takeIf { floorDBPositiveResponses > 0 },
                    "Threshold seeking loop trials: $thresholdSeekingLoopTrials".takeIf { thresholdSeekingLoopTrials > 0 },
                    "reversals: $thresholdLoopReversals".takeIf { thresholdLoopReversals > 0 },
                    "StdErr trials: ${standardErrorTrials.size}".takeIf { standardErrorTrials.isNotEmpty() }
            )

            // The block joins whatever debugInfo holds when it runs, and done() is reached in
            // finally on every return path.
            deferrer.defer {
                val input = debugInfo.filterNotNull().joinToString(", ")
                if (input.isNotEmpty()) {
                    SLog.i(input)
                }
            }

            // The checks are ordered, so the catch-trial rule wins over the maxDB rule, which wins
            // over the floor rule, which wins over the trial limit.
            return when {
                // If the number of catch trials with positive responses passes the threshold, we exit early.
                (catchTrialsWithPositiveResponses >= testSettings.excessivePositiveCatchTrials) -> Result.ExceededPositiveResponsesToZeroTokens(allTrials)

                // Too many consecutive negative responses at maxDB, then exit at that point.
                maxDbNegativeResponses >= testSettings.excessiveConsecutiveNegativeResponsesAtMaxDB -> Result.ExceededNegativeResponsesAtMaxDB(allTrials)

                // Too many consecutive positive responses at/below the floor level, then exit at that point.
                (floorDBPositiveResponses >= testSettings.excessiveConsecutivePositiveResponsesAtFloorDB) -> Result.ExceededPositiveResponsesAtFloorLevel(allTrials)

                // If the total number of real trials passes the threshold, and fewer reversals in the threshold seeking
                // loop than needed to start the standard error calculation have occurred, then exit at that point.
                realTrials.size >= testSettings.maxTrials && thresholdLoopReversals < testSettings.reversalStartForStdError -> Result.ExceededTotalNumberOfTrials(allTrials, null, null)

                else -> {
                    // At least two trials are needed for a sample standard deviation.
                    if (standardErrorTrials.size >= 2) {
                        val (standardErrorRate, thresholdDB) = calculateErrorRate(standardErrorTrials)

                        val errorRateDouble = standardErrorRate.value

                        debugInfo.add("Threshold: $thresholdDB, error rate: $standardErrorRate")

                        if (standardErrorTrials.size >= testSettings.minimumInputTrialsForStdError) {
                            // Reliable needs a defined error rate within standardError and at
                            // least minimumReversals reversals.
                            if (!errorRateDouble.isNaN() &&
                                    errorRateDouble <= testSettings.standardError.value &&
                                    thresholdLoopReversals >= testSettings.minimumReversals
                            ) {
                                Result.Reliable(allTrials, thresholdDB, standardErrorRate)
                            } else {
                                // Max trials reached
                                if (realTrials.size >= maxTrials) {
                                    Result.ExceededTotalNumberOfTrials(allTrials, thresholdDB, standardErrorRate)
                                } else {
                                    null // continue with the test
                                }
                            }
                        } else {
                            null // continue with the test
                        }
                    } else {
                        null // continue with the test
                    }
                }
            }
        } finally {
            deferrer.done()
        }
    }

    /**
     * The threshold is the mean level and the error rate is 2·SD/√n; with four trials √n is 2, so
     * the error rate equals the standard deviation.
     */
    private fun calculateErrorRate(trials: List<Trial>): Pair<Decibels, DecibelsHl> {
        val levels = trials.filter { it.token.value != 0.0 }

        val tokens = levels.map { it.token.value }
        val threshold = DecibelsHl(tokens.average())
        // The error rate is twice the standard deviation of the trial levels divided by the square root of the number of trials.
        return Decibels(2.0 * tokens.sampledStandardDeviation() / sqrt(trials.size.toDouble())) to threshold
    }

    /**
     * Real trials drive the staircase, so a zero token placed after a level does not move it; the
     * next level again starts from the last real trial.
     */
    private fun nextToken(state: State): DecibelsHl {
        val filteredTrials = filterCatchTrials(state.trials)
        var nextTokenDB = nextTokenDB(filteredTrials)

        // last() throws on an empty list, so at least one real trial must already be in the state.
        val lastResponse = filteredTrials.last()
        val inputLowerLimit = testSettings.floorDB
        val trialsWithPositiveResponses = filteredTrials
                .filter { it.response.isPositive }
                .count()

        // Zero tokens are offered only after enough positive real trials, above the floor, right
        // after a positive answer, and when the calculator agrees.
        if (trialsWithPositiveResponses >= testSettings.minimumPositiveRealTrialsBeforeFirstCatch) {
            // only replace the real token with the zero token when
            // - next token above floor
            // - latest response is positive
            // - probabilistically we decide
            if (nextTokenDB.value > inputLowerLimit.value &&
                    lastResponse.response.isPositive &&
                    zeroTokenProbabilityCalculator.shouldEmitZeroToken(state.trials)
            ) {
                // replace by a zero token
                nextTokenDB = DecibelsHl.ZERO
            }
        }

        SLog.i("Next: %s", nextTokenDB)
        return nextTokenDB
    }

    private fun nextTokenDB(realTrials: List<Trial>): DecibelsHl {
        // With no real trial yet the staircase restarts at startThresholdDB.
        val prevTokenTrial = realTrials.lastOrNull() ?: return testSettings.startThresholdDB

        // The step halves once per reversal while it is above minimumStepSize, so it can end below
        // it: start 8 with minimum 3 gives 8, then 4, then 2.
        var stepLoopCounter = countThresholdSeekingLoopReversals(realTrials)
        var stepSize = testSettings.startingStepSize.value

        // halve the step size once per reversal, down to the minimum step size
        while (
                stepLoopCounter > 0 &&
                stepSize > testSettings.minimumStepSize.value) {

            val divided = stepSize / 2.0
            // Every halving must give a whole number; starting at 20 with minimum 2 the run 20,
            // 10, 5 fails on 5 / 2 = 2.5 with IllegalArgumentException.
            require(divided == round(divided)) { "Step Size $stepSize is not an even integer number" }
            stepLoopCounter--
            stepSize = divided
        }

        var nextTokenDB = prevTokenTrial.token
        // A negative answer raises the level by the step, never past maxDB.
        if (prevTokenTrial.response.isNegative) {
            // only increase inputDB, not to exceed max
            nextTokenDB = DecibelsHl(min(nextTokenDB.value + stepSize, testSettings.maxDB.value))
        } else {
            // A positive answer lowers it only while above floorDB, so at floor + 2 with step 5 it
            // drops to floor − 3 and then stays there.
            if (nextTokenDB.value > testSettings.floorDB.value) {
                nextTokenDB = DecibelsHl(nextTokenDB.value - stepSize)
            }
        }

        return nextTokenDB
    }

    /**
     * starts at the first negative response after the minimum number of positive responses -
     * reversals then 'should' start where the response type changes from negative -> positive or positive -> negative
     */
    private fun thresholdSeekingLoopTrials(realTrials: List<Trial>): List<Trial> {
        // The loop starts at the first negative answer once
        // minimumPositiveTrialsBeforeThresholdSeekingLoop positives have been seen; with a minimum
        // of 2, P, N, P, N starts at index 3, and no such trial gives an empty list.
        var positiveResponses = 0

        val dropTo = realTrials
                .indexOfFirst {
                    if (it.response.isPositive) {
                        positiveResponses++
                    }
                    positiveResponses >= testSettings.minimumPositiveTrialsBeforeThresholdSeekingLoop &&
                            it.response.isNegative
                }.takeIf { it != -1 } ?: return emptyList()

        return realTrials.drop(dropTo)
    }

    /**
     * The fold starts from POSITIVE and the loop opens on a negative, so the first trial is
     * already one reversal: N, N, P, N counts 3.
     */
    private fun countThresholdSeekingLoopReversals(realTrials: List<Trial>): Int {
        return thresholdSeekingLoopTrials(realTrials)
                .fold(0 to PresentationResponse.POSITIVE) { (count, prevTrialResponse), trial ->
                    val c = if (prevTrialResponse != trial.response.response) count + 1 else count
                    c to trial.response.response
                }.first
    }

    private fun filterCatchTrials(trials: List<Trial>): List<Trial> {
        return trials.filter { it.token.value != 0.0 }
    }

    /**
     * Counts reversals the same way and returns the loop from the trial where the count reaches
     * reversalNumber, returning from trialsFrom out of the inline lambda; for N, N, P, N reversal
     * 3 gives the last trial only, while 0 or an unreached number gives an empty list.
     */
    private fun trialsFrom(reversalNumber: UInt, realTrials: List<Trial>): List<Trial> {
        with(thresholdSeekingLoopTrials(realTrials)) {
            var count = 0u
            var prevTrialResponse = PresentationResponse.POSITIVE
            forEachIndexed { i, trial ->
                if (prevTrialResponse != trial.response.response) {
                    count++
                    if (count == reversalNumber) {
                        return drop(i)
                    }
                }
                prevTrialResponse = trial.response.response
            }
            return emptyList()
        }
    }
}
