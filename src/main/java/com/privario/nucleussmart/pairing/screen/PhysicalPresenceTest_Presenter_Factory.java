/*
 * Supplies PhysicalPresenceTest.Presenter objects for Dagger, each built around a BaseSpapiService
 * connector. get() asks the stored provider for a connector on every call and returns a newly
 * constructed presenter. newInstance performs the same construction for a caller that already
 * holds a connector.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PhysicalPresenceTest_Presenter_Factory implements Factory<PhysicalPresenceTest.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public PhysicalPresenceTest_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public PhysicalPresenceTest.Presenter get() {
    return newInstance(serviceConnectorProvider.get());
  }

  public static PhysicalPresenceTest_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new PhysicalPresenceTest_Presenter_Factory(serviceConnectorProvider);
  }

  /**
   * Bypasses the provider; the given connector goes to the presenter constructor as is.
   */
  public static PhysicalPresenceTest.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new PhysicalPresenceTest.Presenter(serviceConnector);
  }
}
