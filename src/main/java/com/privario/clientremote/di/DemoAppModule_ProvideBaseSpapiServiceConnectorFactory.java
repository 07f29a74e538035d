/*
 * Turns a BaseSpapiService.Connector typed for WfuSpapiService into one typed for
 * BaseSpapiService, using a DemoAppModule. Each get() resolves the Wfu connector from its provider
 * and passes it to the module, which returns the base-typed connector.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DemoAppModule_ProvideBaseSpapiServiceConnectorFactory implements Factory<BaseSpapiService.Connector<BaseSpapiService>> {
  private final DemoAppModule module;

  /**
   * This provider is called on every get(), so reuse of the Wfu connector is decided by that
   * provider.
   */
  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> connectorProvider;

  public DemoAppModule_ProvideBaseSpapiServiceConnectorFactory(DemoAppModule module,
      Provider<BaseSpapiService.Connector<WfuSpapiService>> connectorProvider) {
    this.module = module;
    this.connectorProvider = connectorProvider;
  }

  @Override
  public BaseSpapiService.Connector<BaseSpapiService> get() {
    // The Wfu connector is resolved first because the module method needs it as input.
    return provideBaseSpapiServiceConnector(module, connectorProvider.get());
  }

  public static DemoAppModule_ProvideBaseSpapiServiceConnectorFactory create(DemoAppModule module,
      Provider<BaseSpapiService.Connector<WfuSpapiService>> connectorProvider) {
    return new DemoAppModule_ProvideBaseSpapiServiceConnectorFactory(module, connectorProvider);
  }

  public static BaseSpapiService.Connector<BaseSpapiService> provideBaseSpapiServiceConnector(DemoAppModule instance,
      BaseSpapiService.Connector<WfuSpapiService> connector) {
    // The module receives the already resolved connector, and a null result raises a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseSpapiServiceConnector(connector));
  }
}
