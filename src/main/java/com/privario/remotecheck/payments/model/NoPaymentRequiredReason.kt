package com.privario.remotecheck.payments.model

/**
 * Reasons for why a payment is not required.
 */
enum class NoPaymentRequiredReason {
    /**
     * Payments are not enabled for the clinic in the geography.
     */
    PAYMENTS_NOT_GEO_AVAILABLE,

    /**
     * Payment have not been requested via an invoice.
     */
    PAYMENT_NOT_REQUESTED,

    /**
     * The clinic is not accepting payments.
     */
    CLINIC_NOT_ACCEPTING_PAYMENTS,

    /**
     * The requested payment has been voided or cancelled.
     */
    PAYMENT_CANCELLED,

    /**
     * The requested payment has already been completed.
     */
    ALREADY_PAID,

    /**
     * Unknown reason.
     */
    UNKNOWN
}
