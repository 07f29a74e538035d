/*
 * Provides LocationSettingsUtils by fetching the application Context from its provider on each
 * get() and passing it to GeolocationModule.provideLocationSettingsUtils, with a null result
 * turned into an error.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.sabretooth.service.base.location.LocationSettingsUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeolocationModule_ProvideLocationSettingsUtilsFactory implements Factory<LocationSettingsUtils> {
    private final GeolocationModule module;

    private final Provider<Context> appContextProvider;

    /**
     * Stores references only; neither the module nor the provider is called until get().
     */
    public GeolocationModule_ProvideLocationSettingsUtilsFactory(GeolocationModule module, Provider<Context> appContextProvider) {
        this.module = module;
        this.appContextProvider = appContextProvider;
    }

    @Override
    public LocationSettingsUtils get() {
        return provideLocationSettingsUtils(module, appContextProvider.get());
    }

    public static GeolocationModule_ProvideLocationSettingsUtilsFactory create(GeolocationModule module, Provider<Context> appContextProvider) {
        return new GeolocationModule_ProvideLocationSettingsUtilsFactory(module, appContextProvider);
    }

    public static LocationSettingsUtils provideLocationSettingsUtils(GeolocationModule instance, Context appContext) {
        // A null from the module makes checkNotNull throw a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideLocationSettingsUtils(appContext), "Cannot return null from a non-@Nullable @Provides method");
    }
}
