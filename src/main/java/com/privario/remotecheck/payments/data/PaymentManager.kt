package com.privario.remotecheck.payments.data

import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.remotecheck.payments.model.BillingData
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Payment manager
 */
interface PaymentManager {

    /**
     * Get details of a payment that may be required to perform a Remote Check
     */
    fun getPaymentDetails(
        remoteCheckId: CDMOwnedIdentifier<out CDMRecipientCheckRequest>
    ): Single<PaymentRequestOutcome>

    /**
     * Request the payment UI from this [fragment] to be displayed.
     */
    fun confirmPayment(
        fragment: Fragment,
        paymentDetails: RequiredPaymentDetails,
        data: BillingData
    )

    /**
     * Process the [requestCode] and [data] result from the Billing UI.
     */
    fun processPaymentResult(
        paymentDetails: RequiredPaymentDetails,
        requestCode: Int,
        data: Intent?
    ): Maybe<PaymentCompletionOutcome>

    /**
     * Removes a cached payment details request
     */
    fun removeCachedPaymentDetailsRequest(remoteCheckId: CDMOwnedIdentifier<out CDMRecipientCheckRequest>)
}
