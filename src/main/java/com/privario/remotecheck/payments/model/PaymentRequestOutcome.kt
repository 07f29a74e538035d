/*
 * Represents a payment request result as exactly one of three cases, each carrying its own data.
 */
package com.privario.remotecheck.payments.model

/**
 * Sealed, so a when over the outcome can cover every case without an else branch.
 */
sealed class PaymentRequestOutcome {

    data class PaymentRequired(val details: RequiredPaymentDetails) :
        PaymentRequestOutcome()

    data class NoPaymentRequired(val reason: NoPaymentRequiredReason) :
        PaymentRequestOutcome()

    data class Error(val issue: PaymentRequestIssue) :
        PaymentRequestOutcome()
}
