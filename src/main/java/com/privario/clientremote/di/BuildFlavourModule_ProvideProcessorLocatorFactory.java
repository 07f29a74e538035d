/*
 * Supplies a ProcessorLocator built by the static BuildFlavourModule.provideProcessorLocator from
 * LocationProviderUtils and a ProcessorDao. get() resolves the location utilities first and the
 * DAO second, then passes both on; the result is null-checked.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.fmp.model.ProcessorLocator;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuildFlavourModule_ProvideProcessorLocatorFactory implements Factory<ProcessorLocator> {
  /**
   * Its type matches what BuildFlavourModule_ProvideLocationProviderUtilsFactory supplies, so that
   * factory can serve as this provider.
   */
  private final Provider<LocationProviderUtils> locationProviderUtilsProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  public BuildFlavourModule_ProvideProcessorLocatorFactory(
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<ProcessorDao> processorDaoProvider) {
    this.locationProviderUtilsProvider = locationProviderUtilsProvider;
    this.processorDaoProvider = processorDaoProvider;
  }

  @Override
  public ProcessorLocator get() {
    // Both dependencies are fetched afresh on each call and no ProcessorLocator is cached; if the
    // first provider throws, the DAO provider is never asked.
    return provideProcessorLocator(locationProviderUtilsProvider.get(), processorDaoProvider.get());
  }

  public static BuildFlavourModule_ProvideProcessorLocatorFactory create(
      Provider<LocationProviderUtils> locationProviderUtilsProvider,
      Provider<ProcessorDao> processorDaoProvider) {
    return new BuildFlavourModule_ProvideProcessorLocatorFactory(locationProviderUtilsProvider, processorDaoProvider);
  }

  public static ProcessorLocator provideProcessorLocator(
      LocationProviderUtils locationProviderUtils, ProcessorDao processorDao) {
    // A null from the module method raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.provideProcessorLocator(locationProviderUtils, processorDao));
  }
}
