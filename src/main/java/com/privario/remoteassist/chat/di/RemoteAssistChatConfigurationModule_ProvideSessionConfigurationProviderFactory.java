/*
 * Builds the SessionConfigurationProvider for the graph from the ApplicationConfiguration and the
 * service Connector<BaseSpapiService>, and hands the construction to
 * RemoteAssistChatConfigurationModule.provideSessionConfigurationProvider. get() pulls both inputs
 * from their providers at call time. The static method holds the delegation and the null check, so
 * both paths give the same result for the same inputs.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatConfigurationModule_ProvideSessionConfigurationProviderFactory implements Factory<SessionConfigurationProvider> {
  // The constructor only stores the providers and calls neither, so no dependency is resolved
  // until get() runs.
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  public RemoteAssistChatConfigurationModule_ProvideSessionConfigurationProviderFactory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public SessionConfigurationProvider get() {
    // Each call fetches fresh values from both providers and calls the module again, because
    // nothing is memoized in this factory.
    return provideSessionConfigurationProvider(appConfigurationProvider.get(), serviceConnectorProvider.get());
  }

  public static RemoteAssistChatConfigurationModule_ProvideSessionConfigurationProviderFactory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider) {
    // A plain static wrapper over the constructor that returns a new factory on every call, unlike
    // the holder-based create() of the argument-free factories in this package.
    return new RemoteAssistChatConfigurationModule_ProvideSessionConfigurationProviderFactory(appConfigurationProvider, serviceConnectorProvider);
  }

  public static SessionConfigurationProvider provideSessionConfigurationProvider(
      ApplicationConfiguration appConfiguration, Connector<BaseSpapiService> serviceConnector) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // injection sites.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatConfigurationModule.provideSessionConfigurationProvider(appConfiguration, serviceConnector));
  }
}
