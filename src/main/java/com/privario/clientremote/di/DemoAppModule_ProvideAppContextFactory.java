/*
 * Supplies the Android Context that a DemoAppModule exposes as its app context. Each get() calls
 * the module and rejects null.
 */
package com.privario.clientremote.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideAppContextFactory implements Factory<Context> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAppContextFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideAppContext(module);
  }

  public static DemoAppModule_ProvideAppContextFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAppContextFactory(module);
  }

  public static Context provideAppContext(DemoAppModule instance) {
    // A null Context from the module throws a NullPointerException before it can be injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAppContext());
  }
}
