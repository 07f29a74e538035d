/*
 * Supplies SoundCheckDao by delegating to the module's no-argument provideSoundCheckDao, either
 * through get() or through the static method.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.SoundCheckDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideSoundCheckDaoFactory implements Factory<SoundCheckDao> {
  private final AppModule module;

  public AppModule_ProvideSoundCheckDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SoundCheckDao get() {
    return provideSoundCheckDao(module);
  }

  public static AppModule_ProvideSoundCheckDaoFactory create(AppModule module) {
    return new AppModule_ProvideSoundCheckDaoFactory(module);
  }

  public static SoundCheckDao provideSoundCheckDao(AppModule instance) {
    // checkNotNullFromProvides ensures that a null SoundCheckDao throws here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSoundCheckDao());
  }
}
