/*
 * Creates PairingConnected.Presenter objects for Dagger from a BaseSpapiService connector and a
 * DaoCleaner. On every call, get() resolves both providers, the connector first, and passes them
 * to newInstance, which constructs a new presenter. create only stores the providers, so neither
 * dependency is built until get() runs.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingConnected_Presenter_Factory implements Factory<PairingConnected.Presenter> {
  /**
   * Typed exactly as Connector<BaseSpapiService>, so the binding that feeds it must use that same
   * parameterised type.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<DaoCleaner> daoCleanerProvider;

  public PairingConnected_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DaoCleaner> daoCleanerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.daoCleanerProvider = daoCleanerProvider;
  }

  @Override
  public PairingConnected.Presenter get() {
    return newInstance(serviceConnectorProvider.get(), daoCleanerProvider.get());
  }

  public static PairingConnected_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DaoCleaner> daoCleanerProvider) {
    return new PairingConnected_Presenter_Factory(serviceConnectorProvider, daoCleanerProvider);
  }

  public static PairingConnected.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, DaoCleaner daoCleaner) {
    return new PairingConnected.Presenter(serviceConnector, daoCleaner);
  }
}
