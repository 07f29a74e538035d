/*
 * Supplies ConnectingProcessors.Presenter objects to Dagger: get pulls a
 * BaseSpapiService.Connector from the stored provider and passes it to newInstance, which builds a
 * new presenter around it.
 */
package com.privario.remotecheck.core.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ConnectingProcessors_Presenter_Factory implements Factory<ConnectingProcessors.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public ConnectingProcessors_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public ConnectingProcessors.Presenter get() {
    // The connector is resolved here, when a presenter is requested, and not in the constructor;
    // whether calls share one connector depends on how its provider is bound.
    return newInstance(serviceConnectorProvider.get());
  }

  public static ConnectingProcessors_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new ConnectingProcessors_Presenter_Factory(serviceConnectorProvider);
  }

  /**
   * Lets callers that already hold a connector skip the provider and construct the presenter
   * directly.
   */
  public static ConnectingProcessors.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new ConnectingProcessors.Presenter(serviceConnector);
  }
}
