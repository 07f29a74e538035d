/*
 * Adapts the demo-mode module's no-argument payment intent client method to a Factory; every get()
 * calls the module anew, and the component's DoubleCheck wrapper keeps the first result.
 */
package com.privario.remotecheck.payments.di;

import com.privario.remotecheck.payments.data.client.PaymentIntentClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckDemoModePaymentsModule_ProvidePaymentIntentClientFactory implements Factory<PaymentIntentClient> {
  private final RemoteCheckDemoModePaymentsModule module;

  public RemoteCheckDemoModePaymentsModule_ProvidePaymentIntentClientFactory(
      RemoteCheckDemoModePaymentsModule module) {
    this.module = module;
  }

  @Override
  public PaymentIntentClient get() {
    return providePaymentIntentClient(module);
  }

  public static RemoteCheckDemoModePaymentsModule_ProvidePaymentIntentClientFactory create(
      RemoteCheckDemoModePaymentsModule module) {
    return new RemoteCheckDemoModePaymentsModule_ProvidePaymentIntentClientFactory(module);
  }

  public static PaymentIntentClient providePaymentIntentClient(
      RemoteCheckDemoModePaymentsModule instance) {
    // Static so the module call can run without a factory instance; a null client throws
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentIntentClient());
  }
}
