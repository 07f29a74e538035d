/*
 * Supplies the Atlas instance from a DemoAppModule. Each get() calls the module and rejects a null
 * result.
 */
package com.privario.clientremote.di;

import com.privario.atlas.Atlas;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideAtlasFactory implements Factory<Atlas> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAtlasFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Atlas get() {
    return provideAtlas(module);
  }

  public static DemoAppModule_ProvideAtlasFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAtlasFactory(module);
  }

  public static Atlas provideAtlas(DemoAppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if provideAtlas() returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideAtlas());
  }
}
