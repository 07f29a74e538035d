/*
 * Drives DefaultPaymentManager with three collaborators: a feature-availability stub whose geo
 * answer the test switches, the virtual payment-intent client, and a card client that does
 * nothing. The test shows that getPaymentDetails keeps its first answer for a check until
 * removeCachedPaymentDetailsRequest drops it. Only then is the gate asked again.
 */
package com.privario.remotecheck.payments.data

import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMPrivarioFeature
import com.privario.cdm.CDMPrivarioProgram
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.ownedId
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.payments.data.client.PaymentClient
import com.privario.remotecheck.payments.data.client.VirtualPaymentIntentClient
import com.privario.remotecheck.payments.model.BillingData
import com.privario.remotecheck.payments.model.NoPaymentRequiredReason
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import io.reactivex.Maybe
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

/** The payment gate: payment details are asked for only where payments are offered, once a check. */
class DefaultPaymentManagerTest {

    /**
     * Read on every isFeatureGeoAvailable call, so changing it affects only requests that are not
     * answered from the cache.
     */
    private var geoAvailable = false

    private val features = object : FeatureAvailabilityStateDao {
        override fun isFeatureGeoAvailable(featureId: CDMRootIdentifier<out CDMPrivarioFeature>) = Observable.just(geoAvailable)
        // Enrolment is always true, which leaves geo availability as the only condition the test
        // varies.
        override fun isRecipientEnrolledToProgram(programId: CDMRootIdentifier<out CDMPrivarioProgram>) = Observable.just(true)
        override fun observeCountriesAvailableForFeature(featureId: CDMRootIdentifier<out CDMPrivarioFeature>) =
            Observable.just(emptyList<CDMCountry>())
    }

    /**
     * Confirming does nothing and results complete empty; no card payment is reached in this test.
     */
    private val noCardPayments = object : PaymentClient {
        override fun confirmPayment(fragment: Fragment, paymentDetails: RequiredPaymentDetails, data: BillingData) = Unit
        override fun processPaymentResult(paymentDetails: RequiredPaymentDetails, requestCode: Int, data: Intent?) =
            Maybe.empty<PaymentCompletionOutcome>()
    }

    @Test
    fun `payments outside their countries are skipped and an answer is kept until it is dropped`() {
        // The first request in the virtual check store serves as the check whose answer gets
        // cached.
        val checkId = VirtualRemoteCheckDao().getRequests().blockingGet().first().ownedId
        val manager = DefaultPaymentManager(features, VirtualPaymentIntentClient(), noCardPayments)
        val notGeoAvailable = PaymentRequestOutcome.NoPaymentRequired(NoPaymentRequiredReason.PAYMENTS_NOT_GEO_AVAILABLE)

        // Geo availability starts false, so the first request is answered with
        // PAYMENTS_NOT_GEO_AVAILABLE.
        assertEquals(notGeoAvailable, manager.getPaymentDetails(checkId).blockingGet())
        geoAvailable = true
        // Payments are now geo available, yet the cached negative answer comes back unchanged.
        assertEquals(notGeoAvailable, manager.getPaymentDetails(checkId).blockingGet())

        manager.removeCachedPaymentDetailsRequest(checkId)
        // Once the entry is dropped, the gate runs again; with payments available, the answer
        // becomes PAYMENT_NOT_REQUESTED for this check.
        assertEquals(
            PaymentRequestOutcome.NoPaymentRequired(NoPaymentRequiredReason.PAYMENT_NOT_REQUESTED),
            manager.getPaymentDetails(checkId).blockingGet()
        )
    }
}
