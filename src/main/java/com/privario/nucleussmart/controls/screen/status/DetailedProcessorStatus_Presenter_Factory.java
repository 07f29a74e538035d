/*
 * Supplies DetailedProcessorStatus.Presenter instances whose only dependency is the service
 * connector. The connector Provider is stored at construction, and each get() resolves it and
 * passes the connector through newInstance to the presenter constructor.
 */
package com.privario.nucleussmart.controls.screen.status;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class DetailedProcessorStatus_Presenter_Factory
    implements Factory<DetailedProcessorStatus.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public DetailedProcessorStatus_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public DetailedProcessorStatus.Presenter get() {
    // The connector is resolved lazily, once for each presenter requested.
    return newInstance(serviceConnectorProvider.get());
  }

  public static DetailedProcessorStatus_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new DetailedProcessorStatus_Presenter_Factory(serviceConnectorProvider);
  }

  /**
   * Direct path for a caller that already has a connector; get() delegates here, so both routes
   * match.
   */
  public static DetailedProcessorStatus.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new DetailedProcessorStatus.Presenter(serviceConnector);
  }
}
