/*
 * Adapts RemoteCheckPaymentsModule.providePaymentIntentClient to a Factory. It stores providers
 * for the account manager and the atlas configuration manager and resolves both only inside get(),
 * then passes them to the module. Every get() builds a new client; the component wraps this
 * factory in DoubleCheck so the client is made once.
 */
package com.privario.remotecheck.payments.di;

import com.privario.account.AccountManager;
import com.privario.remotecheck.payments.data.client.PaymentIntentClient;
import com.privario.sabretooth.manager.AtlasConfigurationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckPaymentsModule_ProvidePaymentIntentClientFactory implements Factory<PaymentIntentClient> {
  private final RemoteCheckPaymentsModule module;

  // Stored as a Provider so the account manager is not looked up until a client is actually
  // needed.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  public RemoteCheckPaymentsModule_ProvidePaymentIntentClientFactory(
      RemoteCheckPaymentsModule module, Provider<AccountManager> accountManagerProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider) {
    this.module = module;
    this.accountManagerProvider = accountManagerProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
  }

  @Override
  public PaymentIntentClient get() {
    // The account manager is fetched before the configuration manager; if either provider throws,
    // the module is not called.
    return providePaymentIntentClient(module, accountManagerProvider.get(), atlasConfigurationManagerProvider.get());
  }

  public static RemoteCheckPaymentsModule_ProvidePaymentIntentClientFactory create(
      RemoteCheckPaymentsModule module, Provider<AccountManager> accountManagerProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider) {
    return new RemoteCheckPaymentsModule_ProvidePaymentIntentClientFactory(module, accountManagerProvider, atlasConfigurationManagerProvider);
  }

  public static PaymentIntentClient providePaymentIntentClient(RemoteCheckPaymentsModule instance,
      AccountManager accountManager, AtlasConfigurationManager atlasConfigurationManager) {
    // A null client from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentIntentClient(accountManager, atlasConfigurationManager));
  }
}
