package com.privario.remotecheck.payments.model

/**
 * The outcome that we can derive from a payment completion activity.
 */
sealed class PaymentCompletionOutcome {

    /**
     * The payment succeeded.
     */
    object Success : PaymentCompletionOutcome()

    /**
     * The payment failed due to some issue with the input billing data.
     */
    data class InputIssue(val problems: List<PaymentInputProblem>) : PaymentCompletionOutcome()

    /**
     * The payment failed for some reason that was not related to billing data.
     */
    data class PaymentIssue(val message: String) : PaymentCompletionOutcome()

    /**
     * The payment failed because of a connectivity issue.
     */
    object ConnectionIssue : PaymentCompletionOutcome()

    /**
     * The payment was cancelled by the user.
     */
    object UserCancelled : PaymentCompletionOutcome()
}
