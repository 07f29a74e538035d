/*
 * Stand-in for the payment SDK (com.stripe.android): served, but the real one pays through the payment
 * service's own servers, which are not reached from here. It is a plain billing stand-in: it reaches
 * no payment server and answers every payment as not made. Only a test's own call to
 * Stripe.setPaymentMade marks the payment of one client secret as made.
 */
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent

/**
 * Confirms payment intents. The confirmation result comes back to the fragment's
 * onActivityResult with [PAYMENT_REQUEST_CODE], and [onPaymentResult] turns it into a
 * [PaymentIntentResult].
 */
class Stripe(context: Context, val publishableKey: String) {

    private val appContext = context.applicationContext

    fun confirmPayment(
        fragment: Fragment,
        confirmPaymentIntentParams: ConfirmPaymentIntentParams,
        stripeAccountId: String? = null
    ) {
        val data = Intent()
            .putExtra(EXTRA_CLIENT_SECRET, confirmPaymentIntentParams.clientSecret)
            .putExtra(EXTRA_ACCOUNT_ID, stripeAccountId)
        Handler(Looper.getMainLooper()).post {
            @Suppress("DEPRECATION")
            if (fragment.isAdded) fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data)
        }
    }

    /**
     * @return false when the result does not belong to a payment confirmation.
     */
    fun onPaymentResult(
        requestCode: Int,
        data: Intent?,
        callback: ApiResultCallback<PaymentIntentResult>
    ): Boolean {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) return false
        val clientSecret = data.getStringExtra(EXTRA_CLIENT_SECRET).orEmpty()
        val result = if (clientSecret in madePayments) {
            PaymentIntentResult(PaymentIntent(clientSecret, PaymentIntent.Status.Succeeded, null), PaymentIntentResult.SUCCEEDED)
        } else {
            PaymentIntentResult(
                PaymentIntent(clientSecret, PaymentIntent.Status.RequiresPaymentMethod, PaymentIntent.Error(NOT_MADE)),
                PaymentIntentResult.FAILED
            )
        }
        callback.onSuccess(result)
        return true
    }

    companion object {
        const val PAYMENT_REQUEST_CODE = 50000
        private const val EXTRA_CLIENT_SECRET = "stand_in_client_secret"
        private const val EXTRA_ACCOUNT_ID = "stand_in_account_id"
        private const val NOT_MADE = "The payment was not made."

        private val madePayments = mutableSetOf<String>()

        /**
         * Only for tests: marks the payment of the intent with [clientSecret] as made.
         */
        @VisibleForTesting
        @JvmStatic
        fun setPaymentMade(clientSecret: String) {
            madePayments += clientSecret
        }
    }
}

interface ApiResultCallback<in ResultType : Any> {
    fun onSuccess(result: ResultType)
    fun onError(e: Exception)
}

/**
 * [outcome] is one of [SUCCEEDED], [FAILED], [CANCELED].
 */
class PaymentIntentResult(val intent: PaymentIntent, val outcome: Int) {
    companion object {
        const val SUCCEEDED = 1
        const val FAILED = 2
        const val CANCELED = 3
    }
}

class StripeError(
    val code: String? = null,
    val declineCode: String? = null,
    val param: String? = null,
    val message: String? = null
)
