/*
 * Provides a BaseSpapiService.Connector whose type argument is BaseSpapiService itself, taken from
 * AppModule. Dagger keys bindings by their full generic type, so this binding stays separate from
 * the connector typed to WfuSpapiService.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideBaseSpapiServiceConnectorFactory implements Factory<BaseSpapiService.Connector<BaseSpapiService>> {
    private final AppModule module;

    public AppModule_ProvideBaseSpapiServiceConnectorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BaseSpapiService.Connector<BaseSpapiService> get() {
        return provideBaseSpapiServiceConnector(module);
    }

    public static AppModule_ProvideBaseSpapiServiceConnectorFactory create(AppModule module) {
        return new AppModule_ProvideBaseSpapiServiceConnectorFactory(module);
    }

    /**
     * Passes the module's connector through unchanged unless it is null, in which case it throws a
     * NullPointerException.
     */
    public static BaseSpapiService.Connector<BaseSpapiService> provideBaseSpapiServiceConnector(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideBaseSpapiServiceConnector());
    }
}
