/*
 * Stand-in for the payment SDK's exceptions (com.stripe.android.exception); see
 * com.stripe.android.Stripe.
 */
package com.stripe.android.exception

import com.stripe.android.StripeError

abstract class StripeException(
    val stripeError: StripeError? = null,
    val statusCode: Int = 0,
    message: String? = stripeError?.message,
    cause: Throwable? = null
) : Exception(message, cause)

class APIConnectionException(message: String? = null, cause: Throwable? = null) :
    StripeException(message = message, cause = cause)
