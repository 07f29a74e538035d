/*
 * Supplies SettingsDao by calling the module's provideSettingsDao, which takes no arguments.
 * SettingsDao is also one of the onboarding resolver's inputs.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.SettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideSettingsDaoFactory implements Factory<SettingsDao> {
  private final AppModule module;

  public AppModule_ProvideSettingsDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SettingsDao get() {
    return provideSettingsDao(module);
  }

  public static AppModule_ProvideSettingsDaoFactory create(AppModule module) {
    return new AppModule_ProvideSettingsDaoFactory(module);
  }

  public static SettingsDao provideSettingsDao(AppModule instance) {
    // A null DAO from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsDao());
  }
}
