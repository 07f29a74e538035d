/*
 * Supplies the DataLogDao by calling the module's no-argument provideDataLogDao on every get(). No
 * instance is cached here.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.hearingtracker.data.DataLogDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDataLogDaoFactory implements Factory<DataLogDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideDataLogDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public DataLogDao get() {
    return provideDataLogDao(module);
  }

  public static DemoAppModule_ProvideDataLogDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideDataLogDaoFactory(module);
  }

  public static DataLogDao provideDataLogDao(DemoAppModule module) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideDataLogDao());
  }
}
