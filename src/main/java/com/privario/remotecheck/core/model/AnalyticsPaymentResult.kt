/*
 * Lists the five payment outcomes reported to analytics, each with a sentence-case description
 * string.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics payment result
 */
enum class AnalyticsPaymentResult(val description: String) {
    SUCCESS("Success"),
    INPUT_USSUE("Input issue"),
    PAYMENT_ISSUE("Payment issue"),
    CONNECTION_ISSUE("Connection issue"),
    USER_CANCELLED("User cancelled")
}
