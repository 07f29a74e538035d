package com.privario.remotecheck.aidedthresholdtest.algorithm

import androidx.annotation.VisibleForTesting
import com.privario.cdm.CDMAdaptiveStepSizeAlgorithm
import com.privario.cdm.CDMAudiogramThresholdMeasurement
import com.privario.cdm.CDMAudiogramThresholdResult
import com.privario.cdm.CDMDateConverter
import com.privario.common.util.SLog
import com.privario.remotecheck.aidedthresholdtest.model.TestSettings
import com.privario.remotecheck.aidedthresholdtest.model.TokenWithProgress
import com.privario.remotecheck.aidedthresholdtest.model.TrialResponse
import com.privario.remotecheck.aidedthresholdtest.util.toCdmAlogrithm
import com.privario.remotecheck.aidedthresholdtest.util.toMeasurement
import com.privario.remotecheck.aidedthresholdtest.util.toThresholdResult
import com.privario.remotecheck.core.algorithm.Algorithm
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.Frequency
import com.privario.remotecheck.core.model.DecibelsHl
import com.privario.remotecheck.core.model.toAnalyticsOutcome
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Takes the results of the core [algorithm] and translates them into Audiogram Measurement results.
 * It also grows the number of frequencies that it measures and manages repeat testing of frequencies.
 * The [analyticsLogger] is used to log the results.
 */
internal class AudiogramAlgorithm(
    private val algorithm: Algorithm<AdaptiveStepSizeAlgorithm.State, TokenWithProgress, TrialResponse, AdaptiveStepSizeAlgorithm.Result>,
    private val testSettings: TestSettings,
    private val analyticsLogger: AnalyticsLogger,
    private val laterality: AnalyticsLaterality,
    state: AlgorithmState? = null
) {

    private val settingsFrequencies
        get() = testSettings.orderedFrequenciesToTest


    private var testStartTime: Date? = state?.testStartTime
    private var currentFrequencyStartDate: Date? = state?.currentFrequencyStartDate
    private var currentTestState: AdaptiveStepSizeAlgorithm.State? = state?.currentTestState
    /**
     * Index of the current frequency in [allTestFrequencies]
     */
    private var currentFrequencyIndex: Int = state?.currentFrequencyIndex ?: 0
    private var currentFrequencyProgress: AlgorithmProgress = state?.frequencyProgress ?: AlgorithmProgress(0, 0)
    private val retestFrequencies: MutableList<Frequency> = state?.retestFrequencies?.toMutableList() ?: mutableListOf()
    /**
     * The settings frequencies, followed by the retest frequencies once the initial testing is completed.
     */
    private val allTestFrequencies = settingsFrequencies.toMutableList().apply {
        if (currentFrequencyIndex >= size) addAll(retestFrequencies)
    }
    private val allFrequenciesCount
        get() = allTestFrequencies.size


    private val currentFrequency: Frequency
        get() {
            // Throws if the index has passed the end of allTestFrequencies.
            return allTestFrequencies[currentFrequencyIndex]
        }

    private val measurments: MutableList<Triple<CDMAdaptiveStepSizeAlgorithm, Date, CDMAudiogramThresholdMeasurement>> = state?.measurments?.toMutableList() ?: mutableListOf()

    /**
     * A snapshot from which a new instance can resume; retests and measurements are copied again
     * when restored.
     */
    val state: AlgorithmState
        get() =
            AlgorithmState(
                testStartTime,
                currentFrequencyStartDate,
                currentTestState,
                currentFrequencyIndex,
                currentFrequencyProgress,
                retestFrequencies,
                measurments,
            )

    /**
     * - if the current test needs repeating we add it to the retest list
     * - if we reached the end of the settings frequencies we add on the retest frequencies to the frequencies to test
     * If no frequencies are left the test is finished. Otherwise we start the next frequency, as a retest if it is past the end of the settings frequencies.
     */
    private fun actionForNextFrequencyTest(currentTest: SingleFrequencyTest): AudiogramAction {


        // This runs before the index moves on, so the last settings frequency can still queue its
        // own retest.
        if (checkNeedRepeatFrequency(currentTest)) {
            retestFrequencies.add(currentTest.frequency)
        }

        val nextFrequencyIndex = currentFrequencyIndex + 1

        // Only on leaving the last settings frequency are retests appended, so a frequency queued
        // later is never appended and never retested.
        if (nextFrequencyIndex == testSettings.orderedFrequenciesToTest.size) {
            SLog.i("Completed initial testing.")
            allTestFrequencies.addAll(retestFrequencies)
            if (retestFrequencies.isNotEmpty()) {
                SLog.i("Will redo the following frequencies: %s", retestFrequencies.joinToString())
                analyticsLogger.logAudiogramFrequenciesWillRepeat(retestFrequencies, laterality)
            }

        }

        // With no retests queued the list ends here and the test finishes.
        if (nextFrequencyIndex >= allFrequenciesCount)
            return AudiogramAction.Finished

        currentFrequencyIndex = nextFrequencyIndex
        val (nextTrialInfo, nextProgress) = startFrequency()
        currentFrequencyProgress = nextProgress
        // Indices past the settings frequencies point into the appended retests, so those start as
        // a retest.
        return if (currentFrequencyIndex >= testSettings.orderedFrequenciesToTest.size) {
            AudiogramAction.Retest(nextTrialInfo)
        } else {
            AudiogramAction.Continue(nextTrialInfo)
        }

    }

    private fun checkNeedRepeatFrequency(test: SingleFrequencyTest): Boolean {
        val result = test.result

        val needRepeatFrequency =
            (result is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesAtFloorLevel
                    || result is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesToZeroTokens
                    || result is AdaptiveStepSizeAlgorithm.Result.ExceededTotalNumberOfTrials)
                    && !retestFrequencies.contains(test.frequency)

        return needRepeatFrequency
    }

    private fun dumpTest() {
        testStartTime?.also {
            val durationMillis = Date().time - it.time
            val text = StringBuilder().apply {
                appendLine("ATT Test complete")
                appendLine("Test start time = ${CDMDateConverter.toPersist(it, TimeZone.getDefault())}")
                appendLine("Test finish time = ${CDMDateConverter.toPersist(Date(), TimeZone.getDefault())}")
                appendLine(
                    "Test duration = %d min, %d sec".format(
                        TimeUnit.MILLISECONDS.toMinutes(durationMillis),
                        TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis))
                    )
                )
            }.toString()
            SLog.i(text)
        }
    }


    /**
     * - Set the frequency start date/time to now and start the algorithm for the current frequency
     */
    private fun startFrequency(): Pair<TrialInfo, AlgorithmProgress> {
        // Resets the per-frequency start time that the measurement duration is taken from.
        currentFrequencyStartDate = Date()
        val (state, request) = algorithm.start()
        currentTestState = state
        return (TrialInfo(
            token = request.token,
            frequency = currentFrequency,
        ) to request.progress)
    }


    /**
     * - we go right from start to end. e.g. we don't have weird stuff like adding repeat frequences to the beginning of order array
     * - we know what position we are in since what we have completed since the progress in each frequency is saved
     * - we know how much progress we have in _this_ frequency since [currentFrequencyProgress] returns it to us.
     * - we know how much more to go, because we can calculate what is remaining since the necessary state is saved
     */
    fun calculateCompletedProgress(): Float {
        // The sum can round above 1, so it is capped at MAX_PROGRESS.
        return min(
            MAX_PROGRESS,
            calculateProgress(
                currentFrequencyProgress = currentFrequencyProgress.progress,
                retestFrequencies = retestFrequencies,
                frequenciesToTest = testSettings.orderedFrequenciesToTest,
                currentFrequencyIndex = currentFrequencyIndex
            )
        )

    }

    /**
     * @throws IllegalStateException "\"start\" method was not called." if this function is called prior to [start]
     */
    fun next(token: DecibelsHl, response: TrialResponse): AudiogramAction {
        // The progress passed in is a placeholder; the real progress comes back in the request.
        val dummyProgress = AlgorithmProgress(0, 0)

        val next = algorithm.next(
            currentTestState ?: error("\"start\" method was not called."),
            TokenWithProgress(
                token,
                dummyProgress,
            ),
            response
        )

        return when (next) {
            is AlgorithmAction.Next -> {
                // The new state must be kept, since the next call resumes from currentTestState.
                currentTestState = next.state
                currentFrequencyProgress = next.request.progress
                val trialInfo = TrialInfo(
                    token = next.request.token,
                    frequency = currentFrequency,
                )
                AudiogramAction.Continue(trialInfo)
            }
            is AlgorithmAction.Result -> {
                // Falls back to now if start was not called, so a measurement always has a start
                // time.
                val startTime = testStartTime ?: Date()
                val frequencyStartDate = currentFrequencyStartDate ?: Date()

                val singleFrequencyTest = SingleFrequencyTest(
                    frequency = currentFrequency,
                    trials = next.result.trials,
                    finishDate = Date(),
                    startDate = frequencyStartDate,
                    result = next.result
                )
                SLog.i(singleFrequencyTest.dump())

                val algorithm = testSettings.toCdmAlogrithm()
                val measurement = singleFrequencyTest.toMeasurement()
                // Every measurement is stamped with the whole-test start time, not the frequency
                // start time.
                measurments.add(Triple(algorithm, startTime, measurement))

                // The cast throws if toThresholdResult returns another type.
                val thresholdResult = next.result.toThresholdResult().value as CDMAudiogramThresholdResult

                analyticsLogger.logAudiogramFrequencyOutcome(
                    trialCount = next.result.trials.size,
                    outcome = thresholdResult.toAnalyticsOutcome(),
                    stdErrorMillibels = measurement.standardError_mB,
                    frequency = singleFrequencyTest.frequency,
                    laterality = laterality
                )

                // This may advance currentFrequencyIndex, so currentFrequency has been read before
                // it.
                val action = actionForNextFrequencyTest(singleFrequencyTest)
                when (action) {
                    is AudiogramAction.Finished ->
                        dumpTest()
                    else -> {
                        // no-op
                    }
                }
                return action
            }
        }

    }

    /**
     * Use this as the first call to start the test
     */
    fun start(): TrialInfo {
        testStartTime = Date()
        SLog.i("ATT real test started")

        // Starts the frequency at currentFrequencyIndex, which may be restored from the saved
        // state rather than 0.
        return startFrequency().first
    }
    companion object {
        private const val MAX_PROGRESS = 1.0f

        /**
         * Progress of the whole test, from the frequencies already tested and the progress in the current frequency.
         */
        @VisibleForTesting
        fun calculateProgress(
            currentFrequencyProgress: Float,
            retestFrequencies: List<Frequency>,
            frequenciesToTest: Array<Frequency>,
            currentFrequencyIndex: Int
        ): Float {
            // The count starts at all settings frequencies and drops by one for each finished
            // frequency that is not queued for retest, so retests stay in the remaining share.
            var totalFrequencyCount = frequenciesToTest.size
            var previousFrequenciesProgress = 0.0f

            for (frequency in frequenciesToTest.asSequence().take(currentFrequencyIndex)) {
                // Each finished frequency takes an equal slice of what is left; with 4 frequencies
                // and none retested the steps are 0.25, 0.5, 0.75.
                previousFrequenciesProgress += (1 - previousFrequenciesProgress) / totalFrequencyCount
                if (retestFrequencies.contains(frequency).not()) {
                    totalFrequencyCount--
                }
            }

            // Zero while still in the settings frequencies; past them it counts finished retests,
            // e.g. index 5 with 4 settings frequencies gives 1.
            val repeatingFrequencyIndex = max(0, currentFrequencyIndex - frequenciesToTest.size)
            if (repeatingFrequencyIndex > 0) {
                // Finished retests split the remaining share evenly over the retest list, so 1 of
                // 2 retests done adds half of what is left.
                previousFrequenciesProgress += (1 - previousFrequenciesProgress) * repeatingFrequencyIndex / retestFrequencies.count()
            }

            // The current frequency fills its own slice of the remaining share in proportion to
            // its progress; with nothing left to divide it adds nothing.
            val currentFrequencyPercent = currentFrequencyProgress * (
                when (totalFrequencyCount - repeatingFrequencyIndex > 0) {
                    true -> (1 - previousFrequenciesProgress) / (totalFrequencyCount - repeatingFrequencyIndex)
                    else -> 0.0f
                }
            )
            return previousFrequenciesProgress + currentFrequencyPercent
        }
    }
}
