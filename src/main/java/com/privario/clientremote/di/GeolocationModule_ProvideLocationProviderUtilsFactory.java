/*
 * Produces LocationProviderUtils from GeolocationModule using an application Context resolved at
 * get() time. The static helper does the module call and the null check, and create() builds the
 * factory from a module and a provider.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.sabretooth.service.base.location.LocationProviderUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeolocationModule_ProvideLocationProviderUtilsFactory implements Factory<LocationProviderUtils> {
    private final GeolocationModule module;

    /**
     * Supplies the Context passed to the module and is not read until get().
     */
    private final Provider<Context> appContextProvider;

    public GeolocationModule_ProvideLocationProviderUtilsFactory(GeolocationModule module, Provider<Context> appContextProvider) {
        this.module = module;
        this.appContextProvider = appContextProvider;
    }

    @Override
    public LocationProviderUtils get() {
        return provideLocationProviderUtils(module, appContextProvider.get());
    }

    public static GeolocationModule_ProvideLocationProviderUtilsFactory create(GeolocationModule module, Provider<Context> appContextProvider) {
        return new GeolocationModule_ProvideLocationProviderUtilsFactory(module, appContextProvider);
    }

    public static LocationProviderUtils provideLocationProviderUtils(GeolocationModule instance, Context appContext) {
        // The module's result is returned only if it is non-null; otherwise checkNotNull throws a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideLocationProviderUtils(appContext), "Cannot return null from a non-@Nullable @Provides method");
    }
}
