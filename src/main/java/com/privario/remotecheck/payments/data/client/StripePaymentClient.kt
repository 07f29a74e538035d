/*
 * Confirms card payments through the Stripe Android SDK and turns the resulting activity result
 * into a completion outcome. Both calls share a cache of Stripe instances keyed by public key, so
 * the result is handled by the same instance that started confirmation for that key.
 * confirmPayment packs the card, address and billing details with the client secret and launches
 * confirmation from the fragment. The caller must then pass the fragment's result to
 * processPaymentResult, which emits an outcome, errors, or completes empty.
 */
package com.privario.remotecheck.payments.data.client

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.common.util.SLog
import com.privario.remotecheck.payments.model.BillingData
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.utils.completionOutcome
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.exception.StripeException
import com.stripe.android.model.Address
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

internal class StripePaymentClient(private val appContext: Context) : PaymentClient {
    /**
     * Read and written only inside the synchronized getStripe, so one instance exists per key.
     */
    private var stripeByPublicKey = mutableMapOf<String, Stripe>()

    @Synchronized
    private fun getStripe(publicKey: String): Stripe {
        var stripe = stripeByPublicKey[publicKey]

        if (stripe == null) {
            stripe = Stripe(appContext, publicKey)
            stripeByPublicKey[publicKey] = stripe
        }
        return stripe
    }

    override fun confirmPayment(fragment: Fragment, paymentDetails: RequiredPaymentDetails, data: BillingData) {
        val cardParams = PaymentMethodCreateParams.Card
            .Builder()
            .setNumber(data.cardNumber)
            .setExpiryMonth(data.expiryMonth)
            .setExpiryYear(data.expiryYear)
            .setCvc(data.cvc)
            .build()

        val billingAddress = Address
            .Builder()
            .setCountry(data.country)
            .setPostalCode(data.postalCode)
            .build()

        val billingDetails = PaymentMethod.BillingDetails
            .Builder()
            .setAddress(billingAddress)
            .setEmail(data.email)
            .setName(data.name)
            .build()

        val paymentMethodCreateParams = PaymentMethodCreateParams.create(cardParams, billingDetails)

        val confirmPaymentIntentParams = ConfirmPaymentIntentParams
            .createWithPaymentMethodCreateParams(paymentMethodCreateParams, paymentDetails.clientSecret)

        val stripe = getStripe(paymentDetails.publicKey)

        stripe.confirmPayment(
            fragment,
            confirmPaymentIntentParams,
            paymentDetails.clinicAccountId.takeIf { it.isNotBlank() }
        )
    }

    override fun processPaymentResult(
        paymentDetails: RequiredPaymentDetails,
        requestCode: Int,
        data: Intent?,
    ): Maybe<PaymentCompletionOutcome> =
        Maybe
            .create { emitter ->
                val stripe = getStripe(paymentDetails.publicKey)

                // Returns false when the request code is not one the SDK started. In that case the
                // callback is not relied on and the Maybe completes empty below.
                val resultProcessed = stripe.onPaymentResult(
                    requestCode,
                    data,
                    object : ApiResultCallback<PaymentIntentResult> {
                        override fun onError(e: Exception) {
                            SLog.d("RC: Payment: Exception", e)

                            // Stripe failures, such as a declined card, become a normal outcome
                            // emission. Other exceptions fail the Maybe, and tryOnError drops them
                            // if the subscriber has already been disposed.
                            if (e is StripeException) {
                                emitter.onSuccess(e.completionOutcome)
                            } else {
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onSuccess(result: PaymentIntentResult) {
                            emitter.onSuccess(result.completionOutcome)
                        }
                    }
                )

                // The result did not belong to a Stripe payment request
                if (!resultProcessed) emitter.onComplete()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
}
