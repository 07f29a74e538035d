/*
 * Supplies a LocationServicesConnectedDelegate built by GeolocationModule from the application
 * Context. get() resolves the Context and passes it through the static helper, and that helper
 * rejects a null delegate.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeolocationModule_ProvideLocationServicesConnectedDelegateFactory implements Factory<LocationServicesConnectedDelegate> {
    private final GeolocationModule module;

    /**
     * Context source consulted on each get(); the factory itself holds no Context.
     */
    private final Provider<Context> appContextProvider;

    public GeolocationModule_ProvideLocationServicesConnectedDelegateFactory(GeolocationModule module, Provider<Context> appContextProvider) {
        this.module = module;
        this.appContextProvider = appContextProvider;
    }

    @Override
    public LocationServicesConnectedDelegate get() {
        // The Context is fetched before the module call, so a failure in the context provider
        // surfaces here before the module runs.
        return provideLocationServicesConnectedDelegate(module, appContextProvider.get());
    }

    public static GeolocationModule_ProvideLocationServicesConnectedDelegateFactory create(GeolocationModule module,
            Provider<Context> appContextProvider) {
        return new GeolocationModule_ProvideLocationServicesConnectedDelegateFactory(module, appContextProvider);
    }

    public static LocationServicesConnectedDelegate provideLocationServicesConnectedDelegate(GeolocationModule instance, Context appContext) {
        // checkNotNull throws a NullPointerException with this message when the module returns
        // null.
        return Preconditions.checkNotNull(instance.provideLocationServicesConnectedDelegate(appContext), "Cannot return null from a non-@Nullable @Provides method");
    }
}
