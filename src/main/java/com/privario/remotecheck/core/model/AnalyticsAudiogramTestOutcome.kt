/*
 * Mirrors CDMAudiogramThresholdResult value for value and gives each outcome a lower-case phrase
 * for analytics; toAnalyticsOutcome depends on this one-to-one match.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics Audiogram test outcome
 */
enum class AnalyticsAudiogramTestOutcome(val description: String) {
    SUCCESS("success"),
    UNSPECIFIED_FAILURE("unspecified failure"),
    EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL("exceeded negative responses at max level"),
    EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL("exceeded positive responses at min level"),
    EXCEEDED_POSITIVE_RESPONSES_TO_ZERO_TOKEN("exceeded positive responses to zero token"),
    EXCEEDED_TOTAL_NUMBER_OF_TRIALS("exceeded total number of trials")
}
