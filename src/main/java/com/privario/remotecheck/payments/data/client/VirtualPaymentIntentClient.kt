/*
 * Answers the payment question with a preset, assignable outcome instead of contacting a server.
 * It ignores the id and defaults to no payment required because none was requested.
 */
package com.privario.remotecheck.payments.data.client

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.remotecheck.payments.model.NoPaymentRequiredReason
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import io.reactivex.Single

class VirtualPaymentIntentClient : PaymentIntentClient {
    var paymentRequestOutcome: PaymentRequestOutcome =
        PaymentRequestOutcome.NoPaymentRequired(NoPaymentRequiredReason.PAYMENT_NOT_REQUESTED)

    override fun getRequiresPayment(
        remoteCheckId: CDMOwnedIdentifier<CDMRecipientCheckRequest>,
    ): Single<PaymentRequestOutcome> = Single.just(paymentRequestOutcome)
}
