/*
 * Hands out a SpapiConnectorHelper by asking the bound DemoAppModule for one each time get() runs,
 * so nothing is cached here and repeated calls return whatever the module returns.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.service.SpapiConnectorHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideSpapiConnectorHelperFactory implements Factory<SpapiConnectorHelper> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideSpapiConnectorHelperFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public SpapiConnectorHelper get() {
    return provideSpapiConnectorHelper(module);
  }

  public static DemoAppModule_ProvideSpapiConnectorHelperFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideSpapiConnectorHelperFactory(module);
  }

  public static SpapiConnectorHelper provideSpapiConnectorHelper(DemoAppModule instance) {
    // A null from the module method throws NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiConnectorHelper());
  }
}
