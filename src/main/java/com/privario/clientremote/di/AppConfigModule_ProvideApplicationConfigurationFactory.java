/*
 * Produces the ApplicationConfiguration from AppConfigModule for Dagger, passing it from the
 * module through the static provide method and a null check to the caller. Consumers such as the
 * Cds factory take it through a Provider and read it when they build.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppConfigModule_ProvideApplicationConfigurationFactory implements Factory<ApplicationConfiguration> {
    private final AppConfigModule module;

    public AppConfigModule_ProvideApplicationConfigurationFactory(AppConfigModule module) {
        this.module = module;
    }

    @Override
    public ApplicationConfiguration get() {
        return provideApplicationConfiguration(module);
    }

    public static AppConfigModule_ProvideApplicationConfigurationFactory create(AppConfigModule module) {
        return new AppConfigModule_ProvideApplicationConfigurationFactory(module);
    }

    /**
     * Throws a NullPointerException if the module yields null, so consumers can rely on a non-null
     * configuration.
     */
    public static ApplicationConfiguration provideApplicationConfiguration(AppConfigModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplicationConfiguration());
    }
}
