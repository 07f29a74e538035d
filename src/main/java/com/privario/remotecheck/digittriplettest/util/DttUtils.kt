/*
 * Stateless extension helpers that convert digit-triplet test data into the CDM reporting types.
 * They turn digit lists into triplets, algorithm outcomes into measurement result codes, answered
 * triplets into presentation records, and the algorithm configuration into its CDM counterpart.
 * toTriplet reads indexes 0 to 2 without checking, so callers check isTriplet first.
 */
package com.privario.remotecheck.digittriplettest.util

import com.privario.cdm.CDMAudiologicalUnitOfLoudness.MB_A
import com.privario.cdm.CDMDigitTripletTestAlgorithm
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurementResult
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurementResult.PRACTICE_FAILED
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurementResult.SUCCESS
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurementResult.TEST_FAILED
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurementResult.UNRELIABLE
import com.privario.cdm.CDMSpeechReceptionThresholdPresentation
import com.privario.cdm.asCDMValue
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseResult
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.privario.remotecheck.digittriplettest.model.Triplet
import com.privario.remotecheck.digittriplettest.model.TripletResponse

/**
 * true if received value is a valid triplet
 */
fun List<Int>.isTriplet() = size == 3

/**
 * true if received value is not a valid triplet
 */
fun List<Int>.isNotTriplet() = !isTriplet()

/**
 * Converts the received values to a valid triplet object.
 *
 * This function expects that validation against number length has been already done
 */
fun List<Int>.toTriplet(): Triplet = Triplet(this[0], this[1], this[2])

/**
 * returns true if measurement result is in a failed state - either practice or dtt
 */
fun CDMSpeechReceptionThresholdMeasurementResult.isFailed() =
        this == PRACTICE_FAILED || this == TEST_FAILED

/**
 * Maps each algorithm outcome variant to exactly one CDM result code, so a new variant needs a
 * branch here.
 */
fun SpeechInNoiseResult.toThresholdMeasurementResult(): CDMSpeechReceptionThresholdMeasurementResult {
    return when (this) {
        is SpeechInNoiseResult.PracticeFailed -> PRACTICE_FAILED
        is SpeechInNoiseResult.Reliable -> SUCCESS
        is SpeechInNoiseResult.Unreliable -> UNRELIABLE
        is SpeechInNoiseResult.TestFailed -> TEST_FAILED
    }
}

/**
 * Joins the three digits with no separator, e.g. Triplet(4, 0, 7) becomes "407".
 */
fun Triplet.toPresentedValue() = String.format("%d%d%d", a, b, c)

/**
 * The score is the integer percentage of correctly placed digits, truncated: 3 gives 100, 2 gives
 * 66, 1 gives 33, 0 gives 0. The SNR is stored in millibels.
 */
fun TripletResponse.toThresholdPresentation() = CDMSpeechReceptionThresholdPresentation(
        request.triplet.toPresentedValue(),
        response.toPresentedValue(),
        responseDateTime,
        (rightResponseDigits.size * 100 / 3),
        request.snr.toMillibels().value
)

/**
 * Compares position by position and keeps matching digits in a, b, c order, duplicates included.
 * For example, (1, 2, 1) against (1, 3, 1) gives [1, 1]. The result size is always 0 to 3.
 */
fun Triplet.correctDigits(response: Triplet): List<Int> {
    return arrayListOf<Int>().apply {
        if (a == response.a) add(a)
        if (b == response.b) add(b)
        if (c == response.c) add(c)
    }
}

/**
 * Arguments are passed by position, so their order must match the CDM constructor. The loudness
 * unit is fixed to MB_A, volume and allowed deviation are converted to millibels, and the corpus
 * name and version come from the language configuration.
 */
fun SpeechInNoiseAlgorithmConfiguration.toDigitTripletTestAlgorithm(
        languageConfiguration: TestLanguageConfiguration): CDMDigitTripletTestAlgorithm {
    return CDMDigitTripletTestAlgorithm(
            tripletsPerBlock,
            blocks,
            initialTestSpeechNoiseRatio.toInt(),
            stepAdjustment.toInt(),
            MB_A.asCDMValue,
            volume.toMillibels().value,
            languageConfiguration.digits.toList(),
            block0Threshold.toInt(),
            allowedStandardDeviation.toMillibels().value,
            practiceInitialSpeechNoiseRatio.toInt(),
            constantSnrTriplets,
            adaptiveSnrTriplets,
            practiceStepAdjustment.toInt(),
            languageConfiguration.corpusName,
            languageConfiguration.corpusVersion
    )
}
