/*
 * Builds UpliftSelection.Presenter instances for Dagger from a single provider of the service
 * connector. The constructor or create() stores that provider, and each get() resolves it once and
 * hands the value to newInstance. newInstance is the only place that calls the presenter
 * constructor.
 */
package com.privario.nucleussmart.uplift.screen;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UpliftSelection_Presenter_Factory implements Factory<UpliftSelection.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public UpliftSelection_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public UpliftSelection.Presenter get() {
    // The connector is fetched on every call, so each new presenter gets whatever the provider
    // yields at that moment.
    return newInstance(serviceConnectorProvider.get());
  }

  public static UpliftSelection_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new UpliftSelection_Presenter_Factory(serviceConnectorProvider);
  }

  // For callers that already hold a connector, this builds a presenter directly without involving
  // Dagger.
  public static UpliftSelection.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new UpliftSelection.Presenter(serviceConnector);
  }
}
