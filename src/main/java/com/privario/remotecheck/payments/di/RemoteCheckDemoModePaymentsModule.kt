/*
 * Supplies the demo-mode payment bindings: a StripePaymentClient on the application context, a
 * VirtualPaymentIntentClient instead of the live module's ApolloPaymentIntentClient, and a
 * DefaultPaymentManager built from both. All three are @ModuleScope, so within one component the
 * manager and other consumers share the same client instances.
 */
package com.privario.remotecheck.payments.di

import android.content.Context
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.payments.data.DefaultPaymentManager
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.data.client.PaymentClient
import com.privario.remotecheck.payments.data.client.PaymentIntentClient
import com.privario.remotecheck.payments.data.client.StripePaymentClient
import com.privario.remotecheck.payments.data.client.VirtualPaymentIntentClient
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import dagger.Module
import dagger.Provides

@Module
class RemoteCheckDemoModePaymentsModule(private val appContext: Context) {

    @Provides
    @ModuleScope
    fun providePaymentClient(): PaymentClient {
        return StripePaymentClient(appContext)
    }

    /**
     * Needs no account or configuration inputs, unlike the live module's intent client.
     */
    @Provides
    @ModuleScope
    fun providePaymentIntentClient(): PaymentIntentClient {
        return VirtualPaymentIntentClient()
    }

    /**
     * FeatureAvailabilityStateDao is not provided by this module and is resolved from elsewhere in
     * the component's graph.
     */
    @Provides
    @ModuleScope
    fun providePaymentManager(
        featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        paymentIntentClient: PaymentIntentClient,
        paymentClient: PaymentClient
    ): PaymentManager {
        return DefaultPaymentManager(
            featureAvailabilityStateDao,
            paymentIntentClient,
            paymentClient
        )
    }
}
