/*
 * Supplies an AppSpecificDao by calling the AppModule's provideAppSpecificDao each time get runs,
 * with no caching of its own.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.di.AppSpecificDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppSpecificDaoFactory implements Factory<AppSpecificDao> {
  private final AppModule module;

  public AppModule_ProvideAppSpecificDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppSpecificDao get() {
    return provideAppSpecificDao(module);
  }

  public static AppModule_ProvideAppSpecificDaoFactory create(AppModule module) {
    return new AppModule_ProvideAppSpecificDaoFactory(module);
  }

  public static AppSpecificDao provideAppSpecificDao(AppModule instance) {
    // Dagger's checkNotNull throws NullPointerException with this message if the module returns
    // null, so callers never receive null.
    return Preconditions.checkNotNull(instance.provideAppSpecificDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
