/*
 * Turns the demo-mode module's payment manager method into a Factory. It holds the module and
 * three providers, and on each get() it draws the feature-availability DAO, payment intent client
 * and payment client from them, then passes all three to the module. Repeated get() calls produce
 * repeated module calls; the owning component wraps this factory in DoubleCheck so the manager is
 * built once.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckDemoModePaymentsModule_ProvidePaymentManagerFactory implements Factory<PaymentManager> {
  private final RemoteCheckDemoModePaymentsModule module;

  // Providers, not values, are stored, so nothing is fetched until get(); when the component
  // supplies cached client providers, each get() here sees the same client objects.
  private final Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider;

  private final Provider<PaymentIntentClient> paymentIntentClientProvider;

  private final Provider<PaymentClient> paymentClientProvider;

  public RemoteCheckDemoModePaymentsModule_ProvidePaymentManagerFactory(
      RemoteCheckDemoModePaymentsModule module,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PaymentIntentClient> paymentIntentClientProvider,
      Provider<PaymentClient> paymentClientProvider) {
    this.module = module;
    this.featureAvailabilityStateDaoProvider = featureAvailabilityStateDaoProvider;
    this.paymentIntentClientProvider = paymentIntentClientProvider;
    this.paymentClientProvider = paymentClientProvider;
  }

  @Override
  public PaymentManager get() {
    // The three dependencies are fetched in argument order; an exception from any provider
    // propagates before the module is called.
    return providePaymentManager(module, featureAvailabilityStateDaoProvider.get(), paymentIntentClientProvider.get(), paymentClientProvider.get());
  }

  public static RemoteCheckDemoModePaymentsModule_ProvidePaymentManagerFactory create(
      RemoteCheckDemoModePaymentsModule module,
      Provider<FeatureAvailabilityStateDao> featureAvailabilityStateDaoProvider,
      Provider<PaymentIntentClient> paymentIntentClientProvider,
      Provider<PaymentClient> paymentClientProvider) {
    return new RemoteCheckDemoModePaymentsModule_ProvidePaymentManagerFactory(module, featureAvailabilityStateDaoProvider, paymentIntentClientProvider, paymentClientProvider);
  }

  public static PaymentManager providePaymentManager(RemoteCheckDemoModePaymentsModule instance,
      FeatureAvailabilityStateDao featureAvailabilityStateDao,
      PaymentIntentClient paymentIntentClient, PaymentClient paymentClient) {
    // A null manager from the module throws NullPointerException, so no null reaches the
    // component's cache.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentManager(featureAvailabilityStateDao, paymentIntentClient, paymentClient));
  }
}
