/*
 * Maps each activity kind onto the coarser category used for analytics reporting.
 */
package com.privario.remotecheck.core.model

fun ActivityType.toAnalyticsActivityType(): AnalyticsActivityType = when (this) {
    // Both questionnaire variants collapse to QUESTIONNAIRE, so analytics events cannot tell them
    // apart.
    ActivityType.QUESTIONNAIRE_1, ActivityType.QUESTIONNAIRE_2 -> AnalyticsActivityType.QUESTIONNAIRE
    ActivityType.PHOTOS -> AnalyticsActivityType.PHOTO
    ActivityType.AUDIOGRAM -> AnalyticsActivityType.AUDIOGRAM
    ActivityType.SPEECH_IN_NOISE -> AnalyticsActivityType.SPEECH_IN_NOISE
    ActivityType.IMPLANT_CHECK -> AnalyticsActivityType.IMPLANT_CHECK
}
