/*
 * Contract for asking whether a remote check needs payment, answered with a single request
 * outcome.
 */
package com.privario.remotecheck.payments.data.client

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import io.reactivex.Single

interface PaymentIntentClient {
    fun getRequiresPayment(
        remoteCheckId: CDMOwnedIdentifier<CDMRecipientCheckRequest>,
    ): Single<PaymentRequestOutcome>
}
