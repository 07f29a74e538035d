/*
 * Builds a ProcessorLocator from two dependencies. get() resolves LocationProviderUtils and
 * ProcessorDao from their providers, then the static helper passes both to
 * GeolocationModule.provideProcessorLocator and rejects a null result.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.fmp.model.ProcessorLocator;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.service.base.location.LocationProviderUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeolocationModule_ProvideProcessorLocatorFactory implements Factory<ProcessorLocator> {
    private final GeolocationModule module;

    /**
     * Both providers are read only when get() runs, so construction needs no ready
     * LocationProviderUtils or ProcessorDao.
     */
    private final Provider<LocationProviderUtils> locationProviderUtilsProvider;

    private final Provider<ProcessorDao> processorDaoProvider;

    public GeolocationModule_ProvideProcessorLocatorFactory(GeolocationModule module, Provider<LocationProviderUtils> locationProviderUtilsProvider,
            Provider<ProcessorDao> processorDaoProvider) {
        this.module = module;
        this.locationProviderUtilsProvider = locationProviderUtilsProvider;
        this.processorDaoProvider = processorDaoProvider;
    }

    @Override
    public ProcessorLocator get() {
        // Arguments are evaluated left to right, so LocationProviderUtils is resolved before
        // ProcessorDao; if the first provider throws, the second is never asked.
        return provideProcessorLocator(module, locationProviderUtilsProvider.get(), processorDaoProvider.get());
    }

    public static GeolocationModule_ProvideProcessorLocatorFactory create(GeolocationModule module,
            Provider<LocationProviderUtils> locationProviderUtilsProvider, Provider<ProcessorDao> processorDaoProvider) {
        return new GeolocationModule_ProvideProcessorLocatorFactory(module, locationProviderUtilsProvider, processorDaoProvider);
    }

    public static ProcessorLocator provideProcessorLocator(GeolocationModule instance, LocationProviderUtils locationProviderUtils,
            ProcessorDao processorDao) {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideProcessorLocator(locationProviderUtils, processorDao), "Cannot return null from a non-@Nullable @Provides method");
    }
}
