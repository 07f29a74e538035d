/*
 * Supplies a LocationServicesConnectedDelegate by passing the application Context to the static
 * BuildFlavourModule method; no module instance is stored.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuildFlavourModule_ProvideLocationServicesConnectedDelegateFactory implements Factory<LocationServicesConnectedDelegate> {
  private final Provider<Context> appContextProvider;

  public BuildFlavourModule_ProvideLocationServicesConnectedDelegateFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LocationServicesConnectedDelegate get() {
    // Every call resolves the Context again and invokes the module method again; results are not
    // kept.
    return provideLocationServicesConnectedDelegate(appContextProvider.get());
  }

  public static BuildFlavourModule_ProvideLocationServicesConnectedDelegateFactory create(
      Provider<Context> appContextProvider) {
    return new BuildFlavourModule_ProvideLocationServicesConnectedDelegateFactory(
        appContextProvider);
  }

  public static LocationServicesConnectedDelegate provideLocationServicesConnectedDelegate(
      Context appContext) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // missing delegate surfaces at lookup rather than at first use.
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.provideLocationServicesConnectedDelegate(appContext));
  }
}
