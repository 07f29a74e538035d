/*
 * Turns a payment lookup for a recipient check request into its required payment details.
 */
package com.privario.remotecheck.payments.utils

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails

import io.reactivex.Single

/**
 * Callers must only use this when a payment is known to be required, because any other outcome
 * fails the cast and the Single emits that error instead of details.
 */
fun PaymentManager.getRequiredPaymentDetails(
    remoteCheckId: CDMOwnedIdentifier<CDMRecipientCheckRequest>
): Single<RequiredPaymentDetails> =
    getPaymentDetails(remoteCheckId)
        .map { (it as PaymentRequestOutcome.PaymentRequired).details }
