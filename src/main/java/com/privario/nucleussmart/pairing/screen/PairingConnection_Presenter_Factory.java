/*
 * Supplies PairingConnection.Presenter objects for Dagger, each built from a BaseSpapiService
 * connector. On every call, get() pulls a connector from the stored provider and returns a newly
 * constructed presenter. newInstance does the same construction for a caller that already holds a
 * connector.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingConnection_Presenter_Factory implements Factory<PairingConnection.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public PairingConnection_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public PairingConnection.Presenter get() {
    // The connector is resolved here at call time, not in the constructor, so its binding is only
    // exercised when a presenter is requested.
    return newInstance(serviceConnectorProvider.get());
  }

  public static PairingConnection_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new PairingConnection_Presenter_Factory(serviceConnectorProvider);
  }

  public static PairingConnection.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new PairingConnection.Presenter(serviceConnector);
  }
}
