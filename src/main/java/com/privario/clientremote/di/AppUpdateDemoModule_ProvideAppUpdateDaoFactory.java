/*
 * Supplies an AppUpdateDao from an AppUpdateDemoModule instance; unlike the AppUpdateModule
 * factory for the same type, it needs no Context or other input besides the module.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.AppUpdateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppUpdateDemoModule_ProvideAppUpdateDaoFactory implements Factory<AppUpdateDao> {
  private final AppUpdateDemoModule module;

  public AppUpdateDemoModule_ProvideAppUpdateDaoFactory(AppUpdateDemoModule module) {
    this.module = module;
  }

  @Override
  public AppUpdateDao get() {
    // Each call asks the module again; nothing is cached.
    return provideAppUpdateDao(module);
  }

  public static AppUpdateDemoModule_ProvideAppUpdateDaoFactory create(AppUpdateDemoModule module) {
    return new AppUpdateDemoModule_ProvideAppUpdateDaoFactory(module);
  }

  public static AppUpdateDao provideAppUpdateDao(AppUpdateDemoModule instance) {
    // A null from the module method raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAppUpdateDao());
  }
}
