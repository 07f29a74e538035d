package com.privario.remotecheck.payments.model

/**
 * Possible reasons for a payment input failure.
 */
enum class PaymentInputProblem {
    /**
     * The card has expired.
     */
    CARD_EXPIRED,

    /**
     * The CVC is incorrect.
     */
    CVC_INCORRECT,

    /**
     * The zip code is invalid.
     */
    ZIP_CODE_INVALID,

    /**
     * Unknown input problem.
     */
    UNKNOWN
}
