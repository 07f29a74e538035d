/*
 * Lists the three assessment outcomes reported to analytics, each with a camel-case description
 * string.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics assessment
 */
enum class AnalyticsAssessment(val description: String) {
    VISIT_REQUIRED("visitRequired"),
    VISIT_NOT_REQUIRED("visitNotRequired"),
    REMOTE_ASSIST_SESSION_REQUIRED("remoteAssistSessionRequired")
}
