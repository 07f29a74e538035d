/*
 * Dagger factory for FindMyProcessorProximity.Presenter, built from a service connector and a
 * DeviceSensorObserver. get resolves both providers and forwards the results to newInstance, which
 * invokes the Presenter constructor. create only wraps the two providers, and no work happens
 * until get.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.util.DeviceSensorObserver;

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
public final class FindMyProcessorProximity_Presenter_Factory implements Factory<FindMyProcessorProximity.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<DeviceSensorObserver> sensorObserverProvider;

  public FindMyProcessorProximity_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DeviceSensorObserver> sensorObserverProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.sensorObserverProvider = sensorObserverProvider;
  }

  @Override
  public FindMyProcessorProximity.Presenter get() {
    // A new presenter is returned on each call. The connector is resolved first and the sensor
    // observer second, on every call.
    return newInstance(serviceConnectorProvider.get(), sensorObserverProvider.get());
  }

  public static FindMyProcessorProximity_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<DeviceSensorObserver> sensorObserverProvider) {
    return new FindMyProcessorProximity_Presenter_Factory(serviceConnectorProvider, sensorObserverProvider);
  }

  // Builds the presenter straight from concrete arguments, bypassing the providers, so callers
  // that already hold the dependencies can use it.
  public static FindMyProcessorProximity.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      DeviceSensorObserver sensorObserver) {
    return new FindMyProcessorProximity.Presenter(serviceConnector, sensorObserver);
  }
}
