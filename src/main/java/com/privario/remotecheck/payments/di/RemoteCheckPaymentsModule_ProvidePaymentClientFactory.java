/*
 * Adapts RemoteCheckPaymentsModule.providePaymentClient to a Factory; the client takes no
 * dependencies, and each get() calls the module again unless the component caches it.
 */
package com.privario.remotecheck.payments.di;

import com.privario.remotecheck.payments.data.client.PaymentClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckPaymentsModule_ProvidePaymentClientFactory implements Factory<PaymentClient> {
  private final RemoteCheckPaymentsModule module;

  public RemoteCheckPaymentsModule_ProvidePaymentClientFactory(RemoteCheckPaymentsModule module) {
    this.module = module;
  }

  @Override
  public PaymentClient get() {
    return providePaymentClient(module);
  }

  public static RemoteCheckPaymentsModule_ProvidePaymentClientFactory create(
      RemoteCheckPaymentsModule module) {
    return new RemoteCheckPaymentsModule_ProvidePaymentClientFactory(module);
  }

  public static PaymentClient providePaymentClient(RemoteCheckPaymentsModule instance) {
    // A null return from the module throws NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentClient());
  }
}
