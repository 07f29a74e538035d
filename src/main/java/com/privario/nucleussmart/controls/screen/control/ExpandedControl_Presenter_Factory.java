/*
 * Supplies ExpandedControl.Presenter instances for dependency injection. The factory keeps only a
 * Provider for the service connector. Each get() call asks that provider for a connector and
 * passes it through newInstance to the presenter constructor, so both paths build presenters the
 * same way.
 */
package com.privario.nucleussmart.controls.screen.control;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ExpandedControl_Presenter_Factory implements Factory<ExpandedControl.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public ExpandedControl_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public ExpandedControl.Presenter get() {
    // The connector is looked up on every call rather than once in the constructor, so nothing is
    // resolved until a presenter is actually requested.
    return newInstance(serviceConnectorProvider.get());
  }

  public static ExpandedControl_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new ExpandedControl_Presenter_Factory(serviceConnectorProvider);
  }

  public static ExpandedControl.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new ExpandedControl.Presenter(serviceConnector);
  }
}
