/*
 * Supplies LocationSettingsUtils by passing the application Context to the static
 * BuildFlavourModule.provideLocationSettingsUtils; no module instance is held.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.sabretooth.service.base.location.LocationSettingsUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuildFlavourModule_ProvideLocationSettingsUtilsFactory implements Factory<LocationSettingsUtils> {
  private final Provider<Context> appContextProvider;

  public BuildFlavourModule_ProvideLocationSettingsUtilsFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LocationSettingsUtils get() {
    // The Context is fetched on each call and no LocationSettingsUtils is cached, so each get()
    // runs the module method again.
    return provideLocationSettingsUtils(appContextProvider.get());
  }

  public static BuildFlavourModule_ProvideLocationSettingsUtilsFactory create(
      Provider<Context> appContextProvider) {
    return new BuildFlavourModule_ProvideLocationSettingsUtilsFactory(appContextProvider);
  }

  public static LocationSettingsUtils provideLocationSettingsUtils(Context appContext) {
    // A null from the module method raises a NullPointerException here instead of reaching an
    // injection site.
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.provideLocationSettingsUtils(appContext));
  }
}
