/*
 * Yields the SpapiPreferencesDao built by the bound DemoAppModule, calling the module on every
 * get() with no caching in this class.
 */
package com.privario.clientremote.di;

import com.privario.spapi.data.SpapiPreferencesDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideSpapiPreferencesDaoFactory implements Factory<SpapiPreferencesDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideSpapiPreferencesDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public SpapiPreferencesDao get() {
    return provideSpapiPreferencesDao(module);
  }

  // Equivalent to the constructor; the module must be non-null before get() is used, since get()
  // dereferences it.
  public static DemoAppModule_ProvideSpapiPreferencesDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideSpapiPreferencesDaoFactory(module);
  }

  public static SpapiPreferencesDao provideSpapiPreferencesDao(DemoAppModule instance) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiPreferencesDao());
  }
}
