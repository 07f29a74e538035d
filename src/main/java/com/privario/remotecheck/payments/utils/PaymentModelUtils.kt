/*
 * Translates results from the Stripe SDK and from the RequiresPaymentQuery GraphQL response into
 * the app's outcome types. Stripe results and exceptions map to PaymentCompletionOutcome, while a
 * GraphQL Response, its RequiresPayment payload or a thrown Throwable each map to
 * PaymentRequestOutcome. The Response mapping delegates to the payload mapping once no errors are
 * present. Private helpers map Stripe param names and payment statuses, and dig an HTTP status
 * code out of a GraphQL error's untyped extension maps. Nothing is stored; each property depends
 * only on its receiver, apart from logging.
 */
package com.privario.remotecheck.payments.utils

import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloNetworkException
import com.privario.common.util.SLog
import com.privario.remotecheck.payments.RequiresPaymentQuery
import com.privario.remotecheck.payments.model.NoPaymentRequiredReason
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.PaymentInputProblem
import com.privario.remotecheck.payments.model.PaymentRequestIssue
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.type.PaymentStatus
import com.stripe.android.PaymentIntentResult
import com.stripe.android.exception.APIConnectionException
import com.stripe.android.exception.StripeException

import java.math.BigDecimal
import java.util.Locale

/**
 * Compared against the status code that responseCode extracts from each GraphQL error.
 */
private const val RESPONSE_CODE_UNAUTHORIZED = 403

/**
 * Any other outcome code becomes a PaymentIssue carrying the intent's last error message, which
 * reads as the text "null" when there is no error or message.
 */
val PaymentIntentResult.completionOutcome: PaymentCompletionOutcome
    get() = when (outcome) {
        // Stripe outcome codes: 1 is succeeded, 3 is cancelled
        1 -> PaymentCompletionOutcome.Success
        3 -> PaymentCompletionOutcome.UserCancelled
        else -> PaymentCompletionOutcome.PaymentIssue(intent.lastPaymentError?.message.toString())
    }

/**
 * Checks run from most to least specific: connection failure, then the field-level param, then the
 * decline or error code, then the message, with the HTTP status code last.
 */
val StripeException.completionOutcome: PaymentCompletionOutcome
    get() {
        // Check for an overall API connection failure
        if (this is APIConnectionException) {
            return PaymentCompletionOutcome.ConnectionIssue
        }

        // Check the StripeError if present
        val paymentCompletionOutcome = stripeError?.run {
            val inputParam = param
            // A decline code, when present, wins over the general error code.
            val paymentFailureReason = declineCode ?: code
            val errorMessage = message

            when {
                // A rejected field yields an input issue even if a code or message is also
                // present, and only that one field is listed.
                inputParam != null ->
                    PaymentCompletionOutcome.InputIssue(listOf(inputParam.inputProblem))

                paymentFailureReason != null ->
                    PaymentCompletionOutcome.PaymentIssue(paymentFailureReason)

                errorMessage != null ->
                    PaymentCompletionOutcome.PaymentIssue(errorMessage)

                else ->
                    null
            }
        }

        // Return it if present - otherwise use the status code, which is guaranteed to exist
        return paymentCompletionOutcome ?: PaymentCompletionOutcome.PaymentIssue(statusCode.toString())
    }

/**
 * For example, 1999 cents in "usd" gives "USD 19.99". A null currency prints as "null", and the
 * decimal separator follows the default locale.
 */
val RequiredPaymentDetails.formattedAmount: String
    get() = "${currency?.uppercase(Locale.US)} %.2f".format(amountCents.toFloat() / 100)

/**
 * Both expiry fields map to the same problem. Any other name is logged and mapped to UNKNOWN
 * rather than failing.
 */
private val String.inputProblem: PaymentInputProblem
    get() {
        return when (this) {
            "address_zip" -> PaymentInputProblem.ZIP_CODE_INVALID
            "exp_month", "exp_year" -> PaymentInputProblem.CARD_EXPIRED
            "cvc" -> PaymentInputProblem.CVC_INCORRECT
            else -> {
                SLog.d("RC: Payment: Unknown input param: $this")
                PaymentInputProblem.UNKNOWN
            }
        }
    }

/**
 * Accepts Int, BigDecimal (truncated) or anything whose text parses as an integer, so "403" gives
 * 403. A missing key gives null.
 */
private fun Map<*, *>.getInt(key: String): Int? =
    when (val value = get(key)) {
        is Int -> value
        is BigDecimal -> value.toInt()
        else -> value.toString().toIntOrNull()
    }

/**
 * Returns null when the key is missing or its value is not a map, so lookups can be chained with
 * ?.
 */
private fun Map<*, *>.getMap(key: String): Map<*, *>? = get(key) as? Map<*, *>

/**
 * Statuses without their own reason, including PENDING and FAILED, fall back to UNKNOWN.
 */
private val PaymentStatus.noPaymentRequiredReason: NoPaymentRequiredReason
    get() = when (this) {
        PaymentStatus.PAID -> NoPaymentRequiredReason.ALREADY_PAID
        PaymentStatus.NOT_REQUESTED -> NoPaymentRequiredReason.PAYMENT_NOT_REQUESTED
        PaymentStatus.CLINIC_NOT_ACCEPTING_PAYMENTS ->
            NoPaymentRequiredReason.CLINIC_NOT_ACCEPTING_PAYMENTS
        PaymentStatus.CANCELLED -> NoPaymentRequiredReason.PAYMENT_CANCELLED
        else -> NoPaymentRequiredReason.UNKNOWN
    }

val Response<RequiresPaymentQuery.Data>.outcome: PaymentRequestOutcome
    get() {
        if (hasErrors()) {
            val responseErrors = errors
            SLog.w("RC: Payment: GraphQL response has errors: ${responseErrors?.joinToString()}")
            // The comparison with true treats a null error list as having no 403.
            val bearerTokenError = responseErrors?.any { it.responseCode == RESPONSE_CODE_UNAUTHORIZED } == true
            val issue = when {
                bearerTokenError -> PaymentRequestIssue.BEARER_TOKEN_ERROR
                else -> PaymentRequestIssue.UNRECOVERABLE_ERROR
            }
            return PaymentRequestOutcome.Error(issue)
        } else {
            // A missing data or requiresPayment field is logged and treated as unrecoverable.
            // apply logs and then returns the enum constant itself.
            return data
                ?.requiresPayment
                ?.outcome
                ?: PaymentRequestOutcome.Error(
                    PaymentRequestIssue.UNRECOVERABLE_ERROR.apply {
                        SLog.w("RC: Payment: GraphQL response didn't contain PaymentData")
                    }
                )
        }
    }

/**
 * The when has no else branch, so adding a PaymentStatus constant needs a new branch here.
 */
val RequiresPaymentQuery.RequiresPayment.outcome: PaymentRequestOutcome
    get() {
        return when (status) {
            PaymentStatus.PENDING,
            PaymentStatus.FAILED -> {
                // The amount must parse as a non-negative whole number, with keys and the clinic
                // account id present. For example, "2500" passes as 2500, but "12.50" or "-1"
                // yields an error. This check also guarantees clinicAccId is non-null for the !!
                // below.
                amount?.toIntOrNull().takeIf {
                    publishableKey.isNotBlank() &&
                        clientSecret.isNotBlank() &&
                        clinicAccId?.isNotBlank() == true &&
                        it != null
                        && it >= 0
                }?.let {
                    PaymentRequestOutcome.PaymentRequired(
                        RequiredPaymentDetails(
                            publishableKey,
                            clientSecret,
                            clinicAccId!!,
                            it,
                            currency
                        )
                    )
                } ?: PaymentRequestOutcome.Error(
                    PaymentRequestIssue.UNRECOVERABLE_ERROR.apply {
                        SLog.w("RC: Payment: missing payment data")
                    }
                )
            }

            PaymentStatus.UNKNOWN,
            PaymentStatus.PAID,
            PaymentStatus.NOT_REQUESTED,
            PaymentStatus.CLINIC_NOT_ACCEPTING_PAYMENTS,
            PaymentStatus.CANCELLED -> {
                PaymentRequestOutcome.NoPaymentRequired(status.noPaymentRequiredReason)
            }

            // UNKNOWN__ is Apollo's constant for server values the client schema does not define.
            PaymentStatus.UNKNOWN__ ->
                PaymentRequestOutcome.Error(PaymentRequestIssue.UNRECOVERABLE_ERROR)
        }
    }

/**
 * Only Apollo network failures are treated as transient. Every other throwable is unrecoverable.
 */
val Throwable.outcome: PaymentRequestOutcome
    get() = when (this) {
        is ApolloNetworkException -> PaymentRequestOutcome.Error(
            PaymentRequestIssue.TRANSIENT_NETWORK_ERROR
        )

        else -> PaymentRequestOutcome.Error(PaymentRequestIssue.UNRECOVERABLE_ERROR)
    }

/**
 * Looks first at extensions.statusCode, then at extensions.exception.response.statusCode. For
 * example, {extensions: {exception: {response: {statusCode: 403}}}} gives 403.
 */
private val Error.responseCode: Int?
    get() = customAttributes.getMap("extensions")?.run {
        getInt("statusCode")
            ?: getMap("exception")?.getMap("response")
                ?.getInt("statusCode")
    }

/**
 * True only for an Error outcome whose issue is TRANSIENT_NETWORK_ERROR.
 */
val PaymentRequestOutcome.isNetworkError: Boolean
    get() = this is PaymentRequestOutcome.Error &&
        issue == PaymentRequestIssue.TRANSIENT_NETWORK_ERROR
