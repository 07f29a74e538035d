/*
 * Provides the core SoundCheckDao by forwarding each get() to DemoAppModule.provideSoundCheckDao
 * and rejecting a null result.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.SoundCheckDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideSoundCheckDaoFactory implements Factory<SoundCheckDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideSoundCheckDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public SoundCheckDao get() {
    return provideSoundCheckDao(module);
  }

  public static DemoAppModule_ProvideSoundCheckDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideSoundCheckDaoFactory(module);
  }

  public static SoundCheckDao provideSoundCheckDao(DemoAppModule instance) {
    // No instance is cached; every call reaches the module, and a null result throws a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSoundCheckDao());
  }
}
