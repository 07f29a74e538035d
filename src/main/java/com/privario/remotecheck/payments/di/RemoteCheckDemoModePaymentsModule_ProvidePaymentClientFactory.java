/*
 * Wraps RemoteCheckDemoModePaymentsModule.providePaymentClient in a Factory so the demo-mode
 * component can build the payment client lazily; each get() calls the module again, and the
 * component adds caching through DoubleCheck.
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
public final class RemoteCheckDemoModePaymentsModule_ProvidePaymentClientFactory implements Factory<PaymentClient> {
  private final RemoteCheckDemoModePaymentsModule module;

  public RemoteCheckDemoModePaymentsModule_ProvidePaymentClientFactory(
      RemoteCheckDemoModePaymentsModule module) {
    this.module = module;
  }

  @Override
  public PaymentClient get() {
    return providePaymentClient(module);
  }

  public static RemoteCheckDemoModePaymentsModule_ProvidePaymentClientFactory create(
      RemoteCheckDemoModePaymentsModule module) {
    return new RemoteCheckDemoModePaymentsModule_ProvidePaymentClientFactory(module);
  }

  public static PaymentClient providePaymentClient(RemoteCheckDemoModePaymentsModule instance) {
    // A null from the module method throws NullPointerException here, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentClient());
  }
}
