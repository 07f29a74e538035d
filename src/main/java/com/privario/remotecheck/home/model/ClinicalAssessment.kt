package com.privario.remotecheck.home.model

/**
 * Represents clinical assessment results.
 */
enum class ClinicalAssessment {
    /**
     * Ordering here is not used by the shown code; compare values by name only.
     */
    VISIT_REQUIRED,
    VISIT_NOT_REQUIRED,
    REMOTE_ASSIST_SESSION_REQUIRED
}
