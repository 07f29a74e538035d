/*
 * Dagger factory for Geolocation.Presenter, which needs three collaborators: a service connector,
 * LocationProviderUtils and a ProcessorLocator. The constructor and create only store the three
 * providers. get resolves all three and forwards them to newInstance, which calls the Presenter
 * constructor, so a new presenter results from each request.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.nucleussmart.fmp.model.ProcessorLocator;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;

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
public final class Geolocation_Presenter_Factory implements Factory<Geolocation.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<LocationProviderUtils> locationProviderUtilsProvider;

  private final Provider<ProcessorLocator> processorLocatorProvider;

  public Geolocation_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<ProcessorLocator> processorLocatorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.locationProviderUtilsProvider = locationProviderUtilsProvider;
    this.processorLocatorProvider = processorLocatorProvider;
  }

  @Override
  public Geolocation.Presenter get() {
    // The providers are resolved in the order connector, location provider helper, locator. A
    // provider that fails stops the call before the presenter is built.
    return newInstance(serviceConnectorProvider.get(), locationProviderUtilsProvider.get(), processorLocatorProvider.get());
  }

  public static Geolocation_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<ProcessorLocator> processorLocatorProvider) {
    return new Geolocation_Presenter_Factory(serviceConnectorProvider, locationProviderUtilsProvider, processorLocatorProvider);
  }

  // The argument order here must match the Presenter constructor's parameter order, since the
  // values are passed through unchanged.
  public static Geolocation.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      LocationProviderUtils locationProviderUtils, ProcessorLocator processorLocator) {
    return new Geolocation.Presenter(serviceConnector, locationProviderUtils, processorLocator);
  }
}
