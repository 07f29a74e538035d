/*
 * Provides a SpapiManager from the bound DemoAppModule; get() and the static provideSpapiManager
 * both end in the same module call, so each request reaches the module afresh.
 */
package com.privario.clientremote.di;

import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideSpapiManagerFactory implements Factory<SpapiManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideSpapiManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public SpapiManager get() {
    return provideSpapiManager(module);
  }

  public static DemoAppModule_ProvideSpapiManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideSpapiManagerFactory(module);
  }

  public static SpapiManager provideSpapiManager(DemoAppModule instance) {
    // Null results are rejected with a NullPointerException, so any caller of get() can rely on a
    // non-null manager.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiManager());
  }
}
