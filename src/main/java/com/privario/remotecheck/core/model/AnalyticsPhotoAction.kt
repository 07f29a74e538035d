/*
 * Names the two photo actions, done and retake, reported to analytics.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics photo action
 */
enum class AnalyticsPhotoAction(val description: String) {
    DONE("done"),
    RETAKE("retake")
}
