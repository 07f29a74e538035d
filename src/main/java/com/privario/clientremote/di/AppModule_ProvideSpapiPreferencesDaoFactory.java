/*
 * Supplies a SpapiPreferencesDao directly from the held AppModule with no other inputs, rejecting
 * a null result.
 */
package com.privario.clientremote.di;

import com.privario.spapi.data.SpapiPreferencesDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideSpapiPreferencesDaoFactory implements Factory<SpapiPreferencesDao> {
  private final AppModule module;

  public AppModule_ProvideSpapiPreferencesDaoFactory(AppModule module) {
    // The module reference is kept for the factory's lifetime; each get() calls its
    // provideSpapiPreferencesDao() again and caches nothing.
    this.module = module;
  }

  @Override
  public SpapiPreferencesDao get() {
    return provideSpapiPreferencesDao(module);
  }

  public static AppModule_ProvideSpapiPreferencesDaoFactory create(AppModule module) {
    return new AppModule_ProvideSpapiPreferencesDaoFactory(module);
  }

  public static SpapiPreferencesDao provideSpapiPreferencesDao(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiPreferencesDao());
  }
}
