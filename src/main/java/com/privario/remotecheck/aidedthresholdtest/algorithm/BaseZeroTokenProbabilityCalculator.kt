package com.privario.remotecheck.aidedthresholdtest.algorithm

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.privario.remotecheck.aidedthresholdtest.model.Trial
import kotlin.random.Random

/**
 * Decides at random, weighted by the trials so far, whether the next token should be a zero token.
 * The seed of the random generator can be passed in.
 */
internal class BaseZeroTokenProbabilityCalculator(seed: Long = SystemClock.elapsedRealtimeNanos()) : ZeroTokenProbabilityCalculator {
    private val random = Random(seed)
    override fun shouldEmitZeroToken(trials: List<Trial>): Boolean {
        return zeroTokenProbability(trials = trials).toDouble()
            .let {
                // The token is zero when the uniform draw in [0,1) falls at or below the
                // probability, e.g. 1/3 of the time before any zero trial.
                random.nextDouble() <= it
            }
    }

    /**
     * <pre>
     *     Let
     * testCount = total number of trials so far (this test)
     * zeroTokenCount = how many 0 dB trials so far (this test)
     * zeroTokenPositiveResponseCount = number of 0 dB trials with a positive response (this test)
     * Then
     *   probabilityZero = (((zeroTokenPositiveResponseCount *testCount)/(zeroTokenCount*6))+1)/(1+(testCount/2))
     * If there were no 0 dB trials yet the probability is 1/3.
     * </pre>
     * The list of trials so far is passed in.
     */
    @VisibleForTesting
    fun zeroTokenProbability(trials: List<Trial>): Double {
        val totalNumberActualTrials = trials.size
        val numberZeroTokenEvents = trials.count { it.token.value == 0.0 }
        // Returned early so the formula never divides by a zero count of zero tokens.
        if (numberZeroTokenEvents == 0) return 1.0 / 3
        val numberZeroTokenPositiveResponses = trials.count { it.token.value == 0.0 && it.response.isPositive }

        // E.g. 6 trials, 2 zero tokens, 1 positive: ((1*6/12)+1)/(1+3) = 0.375; more positives at
        // 0 dB raise the chance.
        return (((numberZeroTokenPositiveResponses * totalNumberActualTrials / (numberZeroTokenEvents * 6.0)) + 1.0) /
                (1.0 + totalNumberActualTrials / 2.0))

    }
}
