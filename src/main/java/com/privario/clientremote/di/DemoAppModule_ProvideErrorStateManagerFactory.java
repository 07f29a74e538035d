/*
 * Supplies the ErrorStateManager by calling the module's no-argument provideErrorStateManager on
 * every get(). Whether callers share one manager is decided by the module or by any wrapper around
 * this factory.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.manager.ErrorStateManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideErrorStateManagerFactory implements Factory<ErrorStateManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideErrorStateManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public ErrorStateManager get() {
    return provideErrorStateManager(module);
  }

  public static DemoAppModule_ProvideErrorStateManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideErrorStateManagerFactory(module);
  }

  public static ErrorStateManager provideErrorStateManager(DemoAppModule module) {
    // checkNotNullFromProvides rejects a null manager with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideErrorStateManager());
  }
}
