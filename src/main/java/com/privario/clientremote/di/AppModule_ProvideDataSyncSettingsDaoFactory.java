/*
 * Supplies a DataSyncSettingsDao from AppModule.provideDataSyncSettingsDao, which takes no
 * arguments, so the module is this factory's only state. get() goes through the static proxy,
 * which throws NullPointerException on a null result.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.DataSyncSettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideDataSyncSettingsDaoFactory
    implements Factory<DataSyncSettingsDao> {
  private final AppModule module;

  public AppModule_ProvideDataSyncSettingsDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataSyncSettingsDao get() {
    // Each call invokes the module method again; the factory keeps no instance.
    return provideDataSyncSettingsDao(module);
  }

  public static AppModule_ProvideDataSyncSettingsDaoFactory create(AppModule module) {
    return new AppModule_ProvideDataSyncSettingsDaoFactory(module);
  }

  /** Proxies {@link AppModule#provideDataSyncSettingsDao()}. */
  public static DataSyncSettingsDao provideDataSyncSettingsDao(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideDataSyncSettingsDao());
  }
}
