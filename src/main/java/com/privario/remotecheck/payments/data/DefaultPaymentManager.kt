/*
 * Implements PaymentManager by caching one payment-details lookup per Remote Check id, and passes
 * payment confirmation and result processing straight to PaymentClient. A lookup first reads
 * whether the payments feature is geo available. If it is, PaymentIntentClient decides the
 * outcome; if not, the result is NoPaymentRequired with PAYMENTS_NOT_GEO_AVAILABLE. A cached
 * Single replays its first result, whether success or error, until
 * removeCachedPaymentDetailsRequest drops the entry.
 */
package com.privario.remotecheck.payments.data

import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.common.util.SLog
import com.privario.remotecheck.payments.data.client.PaymentClient
import com.privario.remotecheck.payments.data.client.PaymentIntentClient
import com.privario.remotecheck.payments.model.BillingData
import com.privario.remotecheck.payments.model.NoPaymentRequiredReason
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import io.reactivex.Maybe
import io.reactivex.Single

internal class DefaultPaymentManager(
    private val featureAvailabilityStateDao: FeatureAvailabilityStateDao,
    private val intentClient: PaymentIntentClient,
    private val paymentClient: PaymentClient
) : PaymentManager {

    private val cachedRequests =
        mutableMapOf<CDMOwnedIdentifier<out CDMRecipientCheckRequest>, Single<PaymentRequestOutcome>>()

    @Synchronized
    override fun getPaymentDetails(
        remoteCheckId: CDMOwnedIdentifier<out CDMRecipientCheckRequest>
    ): Single<PaymentRequestOutcome> {
        // The chain is built only on a cache miss, and nothing runs until the first subscription.
        return cachedRequests.getOrPut(remoteCheckId) {
            // firstOrError takes the first availability value; an empty source fails with
            // NoSuchElementException, which is also cached.
            featureAvailabilityStateDao.isFeatureGeoAvailable(CDMStaticIdentifiers.Features.REMOTE_CHECK_PAYMENTS)
                .firstOrError()
                .flatMap { isGeoAvailable ->
                    if (isGeoAvailable) {
                        intentClient.getRequiresPayment(remoteCheckId)
                    } else {
                        SLog.i("RC: Payment: Payment is geo blocked")
                        Single.just(PaymentRequestOutcome.NoPaymentRequired(
                            reason = NoPaymentRequiredReason.PAYMENTS_NOT_GEO_AVAILABLE
                        ))
                    }
                }
                .doOnError { SLog.e("RC: Payment: Error getting payment details", it) }
                .cache()
        }
    }

    override fun confirmPayment(
        fragment: Fragment,
        paymentDetails: RequiredPaymentDetails,
        data: BillingData
    ) {
        paymentClient.confirmPayment(fragment, paymentDetails, data)
    }

    override fun processPaymentResult(
        paymentDetails: RequiredPaymentDetails,
        requestCode: Int,
        data: Intent?
    ): Maybe<PaymentCompletionOutcome> {
        return paymentClient.processPaymentResult(paymentDetails, requestCode, data)
    }

    /**
     * Synchronized with getPaymentDetails, so a removal never interleaves with getOrPut on the
     * same map.
     */
    @Synchronized
    override fun removeCachedPaymentDetailsRequest(remoteCheckId: CDMOwnedIdentifier<out CDMRecipientCheckRequest>) {
        cachedRequests.remove(remoteCheckId)
    }
}
