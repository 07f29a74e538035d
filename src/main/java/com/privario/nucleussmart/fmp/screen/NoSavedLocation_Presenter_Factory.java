/*
 * Dagger factory for NoSavedLocation.Presenter, which takes a service connector and a
 * ProcessorLocator. The factory holds one provider for each. get resolves them and passes them to
 * newInstance, which calls the Presenter constructor, and create is a static shortcut to the
 * constructor.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.nucleussmart.fmp.model.ProcessorLocator;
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
public final class NoSavedLocation_Presenter_Factory implements Factory<NoSavedLocation.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<ProcessorLocator> processorLocatorProvider;

  public NoSavedLocation_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ProcessorLocator> processorLocatorProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.processorLocatorProvider = processorLocatorProvider;
  }

  @Override
  public NoSavedLocation.Presenter get() {
    // The connector is resolved before the locator on every call. Each invocation produces its own
    // presenter, and nothing is kept in this factory.
    return newInstance(serviceConnectorProvider.get(), processorLocatorProvider.get());
  }

  public static NoSavedLocation_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ProcessorLocator> processorLocatorProvider) {
    return new NoSavedLocation_Presenter_Factory(serviceConnectorProvider, processorLocatorProvider);
  }

  // Lets callers build the presenter from concrete dependencies, with no providers involved.
  public static NoSavedLocation.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      ProcessorLocator processorLocator) {
    return new NoSavedLocation.Presenter(serviceConnector, processorLocator);
  }
}
