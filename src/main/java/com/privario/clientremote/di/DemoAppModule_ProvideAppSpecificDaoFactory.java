/*
 * Supplies AppSpecificDao from DemoAppModule instead of AppModule, following the same pattern: get
 * asks the module each time and rejects null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.di.AppSpecificDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoAppModule_ProvideAppSpecificDaoFactory implements Factory<AppSpecificDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAppSpecificDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public AppSpecificDao get() {
    // Forwards to the static method with the module held since construction.
    return provideAppSpecificDao(module);
  }

  public static DemoAppModule_ProvideAppSpecificDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAppSpecificDaoFactory(module);
  }

  public static AppSpecificDao provideAppSpecificDao(DemoAppModule instance) {
    // Null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideAppSpecificDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
