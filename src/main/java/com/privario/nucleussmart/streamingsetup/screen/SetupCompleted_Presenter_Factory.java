/*
 * Builds SetupCompleted.Presenter instances for Dagger from a single BaseSpapiService connector.
 * The constructor stores the connector provider. Each get() resolves it and passes it to
 * newInstance, which constructs a new presenter.
 */
package com.privario.nucleussmart.streamingsetup.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SetupCompleted_Presenter_Factory implements Factory<SetupCompleted.Presenter> {
  // Only dependency of the presenter, resolved again on every get() call.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public SetupCompleted_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public SetupCompleted.Presenter get() {
    // No presenter is cached, so every call creates a separate instance around the connector
    // obtained now.
    return newInstance(serviceConnectorProvider.get());
  }

  public static SetupCompleted_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new SetupCompleted_Presenter_Factory(serviceConnectorProvider);
  }

  public static SetupCompleted.Presenter newInstance(BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // Callers holding a connector can build the presenter here directly, skipping the provider.
    return new SetupCompleted.Presenter(serviceConnector);
  }
}
