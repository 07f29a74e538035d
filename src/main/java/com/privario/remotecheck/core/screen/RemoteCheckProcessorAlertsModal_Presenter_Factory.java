/*
 * Hands out RemoteCheckProcessorAlertsModal.Presenter objects for Dagger. The connector provider
 * is stored at construction, get resolves it, and newInstance builds the presenter around the
 * connector. create is the static way to build this factory from a provider.
 */
package com.privario.remotecheck.core.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckProcessorAlertsModal_Presenter_Factory implements Factory<RemoteCheckProcessorAlertsModal.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public RemoteCheckProcessorAlertsModal_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public RemoteCheckProcessorAlertsModal.Presenter get() {
    // The connector is looked up here and not in the constructor, so it is only resolved when a
    // presenter is actually requested.
    return newInstance(serviceConnectorProvider.get());
  }

  public static RemoteCheckProcessorAlertsModal_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new RemoteCheckProcessorAlertsModal_Presenter_Factory(serviceConnectorProvider);
  }

  public static RemoteCheckProcessorAlertsModal.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new RemoteCheckProcessorAlertsModal.Presenter(serviceConnector);
  }
}
