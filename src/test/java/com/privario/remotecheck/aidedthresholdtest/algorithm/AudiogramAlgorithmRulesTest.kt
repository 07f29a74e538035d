/*
 * Drives an AudiogramAlgorithm over an adaptive step-size track, answering every trial of a
 * frequency the same way, then checks the measurements it saved and which frequency comes next.
 * Each test shares one algorithm and the current `trial`. answerFrequency replaces `trial` from
 * each Continue or Retest action, so each call picks up where the previous one stopped. saved
 * reads the stored measurement records in the order they were saved. The restore test builds a
 * second algorithm from the first one's state.
 */
package com.privario.remotecheck.aidedthresholdtest.algorithm

import com.privario.cdm.CDMAudiogramThresholdResult
import com.privario.remotecheck.aidedthresholdtest.model.PresentationResponse
import com.privario.remotecheck.aidedthresholdtest.model.TestSettings
import com.privario.remotecheck.aidedthresholdtest.model.Trial
import com.privario.remotecheck.aidedthresholdtest.model.TrialResponse
import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.Frequency
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** How a frequency of the aided threshold test ends, what is saved for it, and which frequencies are tested again. */
class AudiogramAlgorithmRulesTest {

    /**
     * Default settings; the frequency count and the saved levels and criteria asserted below all
     * rest on these defaults.
     */
    private val settings = TestSettings()

    /** No zero-level catch trials, so the track follows the answers alone. */
    private val noCatchTrials = object : ZeroTokenProbabilityCalculator {
        override fun shouldEmitZeroToken(trials: List<Trial>) = false
    }

    /**
     * The same settings object feeds both the step-size track and the audiogram, so the two agree
     * on frequencies and levels.
     */
    private val audiogram = AudiogramAlgorithm(
        AdaptiveStepSizeAlgorithm(settings, noCatchTrials), settings,
        AnalyticsLogger(NoAnalyticsAdapter()), AnalyticsLaterality(false, Locus.LEFT)
    )

    /**
     * JUnit 4 makes a new instance for each test method, so every test starts a fresh algorithm at
     * its first frequency, which the tests expect to be FQ_1000.
     */
    private var trial = audiogram.start()

    /** Answers the current frequency the same way to its end; returns the next action and the trials it took. */
    private fun answerFrequency(heard: Boolean): Pair<AudiogramAction, Int> {
        // Kept so the loop can tell when a Continue has moved on to another frequency.
        val frequency = trial.frequency
        var trials = 0
        while (true) {
            // The trial is counted before it is answered, so the trial that ends the frequency is
            // included: 6 for the never-heard tone, which matches its six log entries.
            trials++
            val action = audiogram.next(trial.token, TrialResponse(PresentationResponse.from(heard), Date()))
            if (action is AudiogramAction.Continue) trial = action.trialInfo
            // A Retest also carries a trial, so the next call answers the retested frequency.
            if (action is AudiogramAction.Retest) trial = action.trialInfo
            // Returns on Retest or Finished, or on a Continue whose trial is at a new frequency. A
            // Finished action leaves `trial` unchanged.
            if (action !is AudiogramAction.Continue || trial.frequency != frequency) return action to trials
        }
    }

    /**
     * Each measurement is a triple; the first holds the algorithm settings and the third holds the
     * per-frequency record with its frequency, result type, log and threshold.
     */
    private val saved get() = audiogram.state.measurments.map { it.third }

    @Test
    fun `a tone never heard ends at the loudest level and one always heard at the floor, each saved with its result`() {
        assertEquals(6, answerFrequency(heard = false).second)
        answerFrequency(heard = true)

        // The first two records, in test order: FQ_1000, then FQ_2000.
        val (neverHeard, alwaysHeard) = saved
        assertEquals(Frequency.FQ_1000.value, neverHeard.frequency_Hz)
        assertEquals(CDMAudiogramThresholdResult.EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL, neverHeard.resultType!!.valueOrThrow())
        assertEquals(6, neverHeard.log!!.size)
        assertNull(neverHeard.threshold)
        assertEquals(Frequency.FQ_2000.value, alwaysHeard.frequency_Hz)
        assertEquals(CDMAudiogramThresholdResult.EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL, alwaysHeard.resultType!!.valueOrThrow())

        // The algorithm's settings are saved with each measurement, in millibels.
        val algorithm = audiogram.state.measurments.first().first
        // In millibels, 1000, 6200 and 4000 are 10, 62 and 40 dB.
        assertEquals(listOf(1000, 6200, 4000), listOf(algorithm.minimumLevel, algorithm.maximumLevel, algorithm.initialLevel))
        assertEquals(listOf(3, 3, 30), listOf(algorithm.negativeResponsesAtMaxLevelCriterion, algorithm.positiveResponsesAtMinLevelCriterion, algorithm.maxTrials))
    }

    @Test
    fun `a frequency that ended at the floor is tested once more after the others`() {
        answerFrequency(heard = true)
        // After the first frequency, size − 2 more are never heard, which leaves only the last
        // settings frequency for the next line.
        repeat(settings.orderedFrequenciesToTest.size - 2) { answerFrequency(heard = false) }
        val (afterLast, _) = answerFrequency(heard = false)

        assertTrue(afterLast is AudiogramAction.Retest)
        assertEquals(Frequency.FQ_1000, (afterLast as AudiogramAction.Retest).trialInfo.frequency)
        // The retest ends at the floor again, yet Finished follows, so a frequency is retested
        // only once.
        assertEquals(AudiogramAction.Finished, answerFrequency(heard = true).first)
        // One record for each settings frequency plus one for the retest.
        assertEquals(settings.orderedFrequenciesToTest.size + 1, saved.size)
    }

    @Test
    fun `a test restored after its last settings frequency resumes with the queued retest`() {
        answerFrequency(heard = true)
        // After size − 1 more frequencies, the settings list is used up and only the queued retest
        // of FQ_1000 remains in the state.
        repeat(settings.orderedFrequenciesToTest.size - 1) { answerFrequency(heard = false) }

        val restored = AudiogramAlgorithm(
            AdaptiveStepSizeAlgorithm(settings, noCatchTrials), settings,
            AnalyticsLogger(NoAnalyticsAdapter()), AnalyticsLaterality(false, Locus.LEFT), audiogram.state
        )
        // Starting the restored algorithm resumes at the queued retest rather than at the first
        // settings frequency.
        assertEquals(Frequency.FQ_1000, restored.start().frequency)
    }
}
