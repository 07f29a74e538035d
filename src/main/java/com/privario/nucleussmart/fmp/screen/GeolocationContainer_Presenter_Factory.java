/*
 * Dagger factory for GeolocationContainer.Presenter. It stores providers for LocationSettingsUtils
 * and ProcessorLocator, resolves both when get is called, and passes the results to newInstance,
 * which calls the Presenter constructor. create is the static entry point that just wraps the two
 * providers.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.nucleussmart.fmp.model.ProcessorLocator;
import com.privario.sabretooth.service.base.location.LocationSettingsUtils;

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
public final class GeolocationContainer_Presenter_Factory implements Factory<GeolocationContainer.Presenter> {
  private final Provider<LocationSettingsUtils> locationSettingsUtilsProvider;

  private final Provider<ProcessorLocator> processorLocatorProvider;

  public GeolocationContainer_Presenter_Factory(
      Provider<LocationSettingsUtils> locationSettingsUtilsProvider,
      Provider<ProcessorLocator> processorLocatorProvider) {
    this.locationSettingsUtilsProvider = locationSettingsUtilsProvider;
    this.processorLocatorProvider = processorLocatorProvider;
  }

  @Override
  public GeolocationContainer.Presenter get() {
    // Each call resolves the location settings helper first, then the locator, and builds a fresh
    // presenter. Nothing is cached here.
    return newInstance(locationSettingsUtilsProvider.get(), processorLocatorProvider.get());
  }

  public static GeolocationContainer_Presenter_Factory create(
      Provider<LocationSettingsUtils> locationSettingsUtilsProvider,
      Provider<ProcessorLocator> processorLocatorProvider) {
    return new GeolocationContainer_Presenter_Factory(locationSettingsUtilsProvider, processorLocatorProvider);
  }

  // Accepts already-resolved dependencies, so a presenter can be built without a factory or
  // providers.
  public static GeolocationContainer.Presenter newInstance(
      LocationSettingsUtils locationSettingsUtils, ProcessorLocator processorLocator) {
    return new GeolocationContainer.Presenter(locationSettingsUtils, processorLocator);
  }
}
