/*
 * Supplies a MapViewDelegate by calling GeolocationModule.provideMapViewDelegate, which takes no
 * dependencies, and rejecting null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeolocationModule_ProvideMapViewDelegateFactory implements Factory<MapViewDelegate> {
    private final GeolocationModule module;

    public GeolocationModule_ProvideMapViewDelegateFactory(GeolocationModule module) {
        this.module = module;
    }

    @Override
    public MapViewDelegate get() {
        // Each call reaches the module again, so reuse of a single delegate depends on the module,
        // not this factory.
        return provideMapViewDelegate(module);
    }

    public static GeolocationModule_ProvideMapViewDelegateFactory create(GeolocationModule module) {
        return new GeolocationModule_ProvideMapViewDelegateFactory(module);
    }

    public static MapViewDelegate provideMapViewDelegate(GeolocationModule instance) {
        // checkNotNull throws a NullPointerException with this message when the module returns
        // null.
        return Preconditions.checkNotNull(instance.provideMapViewDelegate(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
