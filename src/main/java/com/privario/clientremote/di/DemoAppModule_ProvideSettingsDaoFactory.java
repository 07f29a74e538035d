/*
 * Provides the core SettingsDao by forwarding each get() to DemoAppModule.provideSettingsDao and
 * checking the result for null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.SettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideSettingsDaoFactory implements Factory<SettingsDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideSettingsDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public SettingsDao get() {
    return provideSettingsDao(module);
  }

  public static DemoAppModule_ProvideSettingsDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideSettingsDaoFactory(module);
  }

  public static SettingsDao provideSettingsDao(DemoAppModule instance) {
    // A null from the module method throws a NullPointerException here, so injection sites never
    // see a null SettingsDao.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsDao());
  }
}
