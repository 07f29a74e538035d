/*
 * Supplies NetworkConnectivity by calling the module's provideNetworkConnectivity, either through
 * get() on a factory instance or through the static provide method when the caller has no
 * instance.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideNetworkConnectivityFactory implements Factory<NetworkConnectivity> {
  private final AppModule module;

  public AppModule_ProvideNetworkConnectivityFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NetworkConnectivity get() {
    return provideNetworkConnectivity(module);
  }

  public static AppModule_ProvideNetworkConnectivityFactory create(AppModule module) {
    return new AppModule_ProvideNetworkConnectivityFactory(module);
  }

  public static NetworkConnectivity provideNetworkConnectivity(AppModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a null
    // connectivity object never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkConnectivity());
  }
}
