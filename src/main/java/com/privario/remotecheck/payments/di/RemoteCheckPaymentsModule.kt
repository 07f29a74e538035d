/*
 * Supplies the live payment bindings: a StripePaymentClient on the application context, an
 * ApolloPaymentIntentClient built from the account and configuration managers, and a
 * DefaultPaymentManager combining them with the feature-availability DAO. Each is @ModuleScope, so
 * one component hands out one instance of each.
 */
package com.privario.remotecheck.payments.di

import android.content.Context
import com.privario.account.AccountManager
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.payments.data.DefaultPaymentManager
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.data.client.ApolloPaymentIntentClient
import com.privario.remotecheck.payments.data.client.PaymentClient
import com.privario.remotecheck.payments.data.client.PaymentIntentClient
import com.privario.remotecheck.payments.data.client.StripePaymentClient
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import dagger.Module
import dagger.Provides

@Module
class RemoteCheckPaymentsModule(private val appContext: Context) {

    @Provides
    @ModuleScope
    fun providePaymentClient(): PaymentClient {
        return StripePaymentClient(appContext)
    }

    /**
     * This module does not provide AccountManager or AtlasConfigurationManager, so they come from
     * the component's graph. Dagger fails at compile time if nothing in the graph supplies them.
     */
    @Provides
    @ModuleScope
    fun providePaymentIntentClient(
        accountManager: AccountManager,
        atlasConfigurationManager: AtlasConfigurationManager
    ): PaymentIntentClient {
        return ApolloPaymentIntentClient(accountManager, atlasConfigurationManager)
    }

    /**
     * Receives the scoped clients above, so the manager shares its client objects with other
     * consumers in this component.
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
