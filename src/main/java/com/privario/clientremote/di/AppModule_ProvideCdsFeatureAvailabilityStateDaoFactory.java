/*
 * Produces a CdsFeatureAvailabilityStateDao from AppModule, using a Cds obtained from a Provider.
 * Requesting the DAO therefore pulls a Cds first, and through the Cds binding that can in turn
 * pull the Cds binding's own four dependencies.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.nucleussmart.core.data.disk.CdsFeatureAvailabilityStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideCdsFeatureAvailabilityStateDaoFactory implements Factory<CdsFeatureAvailabilityStateDao> {
    private final AppModule module;

    private final Provider<Cds> cdsProvider;

    public AppModule_ProvideCdsFeatureAvailabilityStateDaoFactory(
        AppModule module, Provider<Cds> cdsProvider) {
        this.module = module;
        this.cdsProvider = cdsProvider;
    }

    @Override
    public CdsFeatureAvailabilityStateDao get() {
        // cdsProvider.get() runs on every call, before the module method, so a failure there stops
        // the DAO from being built.
        return provideCdsFeatureAvailabilityStateDao(module, cdsProvider.get());
    }

    public static AppModule_ProvideCdsFeatureAvailabilityStateDaoFactory create(
        AppModule module, Provider<Cds> cdsProvider) {
        return new AppModule_ProvideCdsFeatureAvailabilityStateDaoFactory(module, cdsProvider);
    }

    /**
     * Throws a NullPointerException if the module returns null for the given Cds.
     */
    public static CdsFeatureAvailabilityStateDao provideCdsFeatureAvailabilityStateDao(
        AppModule instance, Cds cds) {
        return Preconditions.checkNotNullFromProvides(instance.provideCdsFeatureAvailabilityStateDao(cds));
    }
}
