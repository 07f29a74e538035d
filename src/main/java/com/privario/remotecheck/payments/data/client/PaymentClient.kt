/*
 * Defines the card-payment contract. confirmPayment starts confirmation from a fragment, and
 * processPaymentResult later turns that fragment's request code and result data into a completion
 * outcome, which the Maybe may leave empty.
 */
package com.privario.remotecheck.payments.data.client

import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.remotecheck.payments.model.BillingData
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import io.reactivex.Maybe

interface PaymentClient {
    fun confirmPayment(fragment: Fragment, paymentDetails: RequiredPaymentDetails, data: BillingData)

    fun processPaymentResult(
        paymentDetails: RequiredPaymentDetails,
        requestCode: Int,
        data: Intent?,
    ): Maybe<PaymentCompletionOutcome>
}
