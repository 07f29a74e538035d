/*
 * Provides the BaseSpapiService.Connector parameterised with WfuSpapiService from AppModule.
 * Because its generic type differs from the Connector<BaseSpapiService> binding, Dagger matches
 * each request to one binding or the other by that type argument.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideConnectorFactory implements Factory<BaseSpapiService.Connector<WfuSpapiService>> {
    private final AppModule module;

    public AppModule_ProvideConnectorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BaseSpapiService.Connector<WfuSpapiService> get() {
        return provideConnector(module);
    }

    public static AppModule_ProvideConnectorFactory create(AppModule module) {
        return new AppModule_ProvideConnectorFactory(module);
    }

    /**
     * Each call reaches the module again, and a null connector throws a NullPointerException.
     */
    public static BaseSpapiService.Connector<WfuSpapiService> provideConnector(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideConnector());
    }
}
