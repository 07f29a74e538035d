package com.privario.remotecheck.payments.model

/**
 * Possible reasons for failing to request a payment.
 */
enum class PaymentRequestIssue {
    /**
     * A transient or temporary network error occurred. The request may succeed if re-attempted.
     */
    TRANSIENT_NETWORK_ERROR,

    /**
     * The bearer token is no longer valid and needs to be replaced in order
     * for this request to succeed.
     */
    BEARER_TOKEN_ERROR,

    /**
     * An error occurred which indicates the operation cannot succeed.
     */
    UNRECOVERABLE_ERROR
}
