/*
 * Builds a PaymentManager by pulling a FeatureAvailabilityStateDao, a PaymentIntentClient and a
 * PaymentClient from their providers and handing them to
 * RemoteCheckPaymentsModule.providePaymentManager. The providers are stored at construction and
 * read only when get is called. Each get therefore asks every provider again and calls the module
 * method again, and whether that yields a fresh manager depends on the module and the providers.
 * The static providePaymentManager lets a caller that already holds the three dependencies skip
 * the providers, and both routes end in a non-null check on the module's result.
 */
package com.privario.remotecheck.payments.di;

import com.privario.remotecheck.payments.data.PaymentManager;
import com.privario.remotecheck.payments.data.client.PaymentClient;
import com.privario.remotecheck.payments.data.client.PaymentIntentClient;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckPaymentsModule_ProvidePaymentManagerFactory implements Factory<PaymentManager> {
  /**
   * Module whose providePaymentManager method does the actual construction; it is held so that get
   * can call it on demand.
   */
  private final RemoteCheckPaymentsModule module;

  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<PaymentIntentClient> paymentIntentClientProvider;

  private final Provider<PaymentClient> paymentClientProvider;

  public RemoteCheckPaymentsModule_ProvidePaymentManagerFactory(RemoteCheckPaymentsModule module,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PaymentIntentClient> paymentIntentClientProvider,
      Provider<PaymentClient> paymentClientProvider) {
    this.module = module;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.paymentIntentClientProvider = paymentIntentClientProvider;
    this.paymentClientProvider = paymentClientProvider;
  }

  /**
   * Only captures the module and the providers; nothing is resolved until get runs.
   */
  public static RemoteCheckPaymentsModule_ProvidePaymentManagerFactory create(
      RemoteCheckPaymentsModule module,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PaymentIntentClient> paymentIntentClientProvider,
      Provider<PaymentClient> paymentClientProvider) {
    return new RemoteCheckPaymentsModule_ProvidePaymentManagerFactory(module, featureAvailabilityStateDaoProvider, paymentIntentClientProvider, paymentClientProvider);
  }

  public static PaymentManager providePaymentManager(RemoteCheckPaymentsModule module,
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      PaymentIntentClient paymentIntentClient, PaymentClient paymentClient) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this path never hands out a null PaymentManager.
    return Preconditions.checkNotNullFromProvides(module.providePaymentManager(featureAvailabilityStateDao, paymentIntentClient, paymentClient));
  }

  @Override
  public PaymentManager get() {
    // Providers are resolved in argument order: the availability DAO, then the intent client, then
    // the payment client. A provider that throws stops the chain before the module method is
    // called.
    return providePaymentManager(module, featureAvailabilityStateDaoProvider.get(), paymentIntentClientProvider.get(), paymentClientProvider.get());
  }
}
