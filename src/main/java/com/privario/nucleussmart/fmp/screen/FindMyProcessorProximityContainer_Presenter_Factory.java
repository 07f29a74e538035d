/*
 * Dagger factory for FindMyProcessorProximityContainer.Presenter. get pulls a service connector
 * and an SpapiManager from their providers and passes them to newInstance, which calls the
 * Presenter constructor. create and the constructor only keep the providers, so no dependency is
 * resolved until a presenter is requested.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.spapi.SpapiManager;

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
public final class FindMyProcessorProximityContainer_Presenter_Factory implements Factory<FindMyProcessorProximityContainer.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  public FindMyProcessorProximityContainer_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  @Override
  public FindMyProcessorProximityContainer.Presenter get() {
    // Every call constructs a separate presenter, and no instance is kept in this factory. The
    // connector provider is asked before the SpapiManager provider.
    return newInstance(serviceConnectorProvider.get(), spapiManagerProvider.get());
  }

  public static FindMyProcessorProximityContainer_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    return new FindMyProcessorProximityContainer_Presenter_Factory(serviceConnectorProvider, spapiManagerProvider);
  }

  // newInstance takes ready-made arguments, so a presenter can be built without any providers, for
  // example with hand-made values.
  public static FindMyProcessorProximityContainer.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, SpapiManager spapiManager) {
    return new FindMyProcessorProximityContainer.Presenter(serviceConnector, spapiManager);
  }
}
