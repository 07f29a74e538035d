/*
 * Supplies LocationProviderUtils from the static BuildFlavourModule.provideLocationProviderUtils,
 * given the application Context from the held provider.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.sabretooth.service.base.location.LocationProviderUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuildFlavourModule_ProvideLocationProviderUtilsFactory implements Factory<LocationProviderUtils> {
  /**
   * LocationProviderUtils is also the first input of
   * BuildFlavourModule_ProvideProcessorLocatorFactory, so this binding can feed that one.
   */
  private final Provider<Context> appContextProvider;

  public BuildFlavourModule_ProvideLocationProviderUtilsFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LocationProviderUtils get() {
    // The Context is resolved each time and nothing is cached, so every get() calls the module
    // method anew.
    return provideLocationProviderUtils(appContextProvider.get());
  }

  public static BuildFlavourModule_ProvideLocationProviderUtilsFactory create(
      Provider<Context> appContextProvider) {
    return new BuildFlavourModule_ProvideLocationProviderUtilsFactory(appContextProvider);
  }

  public static LocationProviderUtils provideLocationProviderUtils(Context appContext) {
    // A null return becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.provideLocationProviderUtils(appContext));
  }
}
