/*
 * Names the activity categories reported to analytics, each carrying the readable label sent as
 * its description.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics Type for activity task
 */
enum class AnalyticsActivityType(val description: String) {
    QUESTIONNAIRE("Questionnaire"),
    PHOTO("Photo"),
    AUDIOGRAM("Audiogram"),
    SPEECH_IN_NOISE("Speech in noise"),
    IMPLANT_CHECK("Implant Check")
}
