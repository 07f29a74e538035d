/*
 * Supplies an AtlasAccountDao from a DemoAppModule. Each get() calls the module through the static
 * method and fails on null.
 */
package com.privario.clientremote.di;

import com.privario.cds.account.AtlasAccountDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideAtlasAccountDaoFactory implements Factory<AtlasAccountDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAtlasAccountDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public AtlasAccountDao get() {
    return provideAtlasAccountDao(module);
  }

  public static DemoAppModule_ProvideAtlasAccountDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAtlasAccountDaoFactory(module);
  }

  public static AtlasAccountDao provideAtlasAccountDao(DemoAppModule instance) {
    // A null DAO from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAtlasAccountDao());
  }
}
