/*
 * Supplies the DataSyncDao by calling the module's no-argument provideDataSyncDao on every get().
 * Nothing is cached here.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.DataSyncDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDataSyncDaoFactory implements Factory<DataSyncDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideDataSyncDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public DataSyncDao get() {
    return provideDataSyncDao(module);
  }

  public static DemoAppModule_ProvideDataSyncDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideDataSyncDaoFactory(module);
  }

  public static DataSyncDao provideDataSyncDao(DemoAppModule module) {
    // A null from the module raises a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.provideDataSyncDao());
  }
}
