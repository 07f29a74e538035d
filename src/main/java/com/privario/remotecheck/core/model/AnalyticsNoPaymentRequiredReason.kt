/*
 * Lists why no payment was needed, as reported to analytics; UNKNOWN, described as "Unknown",
 * covers any reason outside the five named ones.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics no payment required reason
 */
enum class AnalyticsNoPaymentRequiredReason(val description: String) {
    PAYMENTS_NOT_GEO_AVAILABLE("Payments not geo available"),
    PAYMENT_NOT_REQUESTED("Payment not requested"),
    CLINIC_NOT_ACCEPTING_PAYMENTS("Clinic not accepting payments"),
    PAYMENT_CANCELLED("Payment cancelled"),
    ALREADY_PAID("Already paid"),
    UNKNOWN("Unknown")
}
