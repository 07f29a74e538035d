/*
 * Adapts a SpapiService.Connector into a WfuSpapiService.Connector. get() first resolves the base
 * connector from its provider, then hands it to DemoAppModule.provideWfuSpapiServiceConnector,
 * which produces the Wfu connector; a null result is rejected.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.connection.SpapiService;
import com.privario.wfu.WfuSpapiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DemoAppModule_ProvideWfuSpapiServiceConnectorFactory implements Factory<WfuSpapiService.Connector> {
    private final DemoAppModule module;

    /**
     * Source of the base connector. It is read on every get(), so this factory's output depends on
     * what that provider returns at call time.
     */
    private final Provider<SpapiService.Connector> connectorProvider;

    public DemoAppModule_ProvideWfuSpapiServiceConnectorFactory(DemoAppModule module, Provider<SpapiService.Connector> connectorProvider) {
        this.module = module;
        this.connectorProvider = connectorProvider;
    }

    @Override
    public WfuSpapiService.Connector get() {
        return provideWfuSpapiServiceConnector(module, connectorProvider.get());
    }

    public static DemoAppModule_ProvideWfuSpapiServiceConnectorFactory create(DemoAppModule module,
            Provider<SpapiService.Connector> connectorProvider) {
        return new DemoAppModule_ProvideWfuSpapiServiceConnectorFactory(module, connectorProvider);
    }

    public static WfuSpapiService.Connector provideWfuSpapiServiceConnector(DemoAppModule instance, SpapiService.Connector connector) {
        // checkNotNull throws a NullPointerException with this message if the module yields null.
        return Preconditions.checkNotNull(instance.provideWfuSpapiServiceConnector(connector), "Cannot return null from a non-@Nullable @Provides method");
    }
}
