/*
 * Makes DemoAppModule's OsSettingsStateObservable available through a Dagger Factory. This class
 * keeps no state beyond the module, so sharing of the observable across callers depends only on
 * what the module returns.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.OsSettingsStateObservable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideOsSettingsStateObservableFactory implements Factory<OsSettingsStateObservable> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideOsSettingsStateObservableFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public OsSettingsStateObservable get() {
    return provideOsSettingsStateObservable(module);
  }

  public static DemoAppModule_ProvideOsSettingsStateObservableFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideOsSettingsStateObservableFactory(module);
  }

  public static OsSettingsStateObservable provideOsSettingsStateObservable(DemoAppModule instance) {
    // A null return from the module method is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOsSettingsStateObservable());
  }
}
