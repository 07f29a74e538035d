/*
 * Supplies OsSettingsStateObservable by delegating to the module's no-argument
 * provideOsSettingsStateObservable. Each get() call invokes the module again, so sharing depends
 * on the module or on scoping applied elsewhere.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.OsSettingsStateObservable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideOsSettingsStateObservableFactory implements Factory<OsSettingsStateObservable> {
  private final AppModule module;

  public AppModule_ProvideOsSettingsStateObservableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OsSettingsStateObservable get() {
    return provideOsSettingsStateObservable(module);
  }

  public static AppModule_ProvideOsSettingsStateObservableFactory create(AppModule module) {
    return new AppModule_ProvideOsSettingsStateObservableFactory(module);
  }

  public static OsSettingsStateObservable provideOsSettingsStateObservable(AppModule instance) {
    // Rejects a null return from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOsSettingsStateObservable());
  }
}
