/*
 * Supplies the DataSyncSettingsDao by calling the module's no-argument provideDataSyncSettingsDao
 * each time get() runs. The factory keeps only the module reference.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.DataSyncSettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDataSyncSettingsDaoFactory implements Factory<DataSyncSettingsDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideDataSyncSettingsDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public DataSyncSettingsDao get() {
    return provideDataSyncSettingsDao(module);
  }

  public static DemoAppModule_ProvideDataSyncSettingsDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideDataSyncSettingsDaoFactory(module);
  }

  public static DataSyncSettingsDao provideDataSyncSettingsDao(DemoAppModule module) {
    // A null returned by the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideDataSyncSettingsDao());
  }
}
