/*
 * Provides NetworkConnectivity to the Dagger graph by forwarding each get() to
 * DemoAppModule.provideNetworkConnectivity and rejecting a null result.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideNetworkConnectivityFactory implements Factory<NetworkConnectivity> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideNetworkConnectivityFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public NetworkConnectivity get() {
    return provideNetworkConnectivity(module);
  }

  public static DemoAppModule_ProvideNetworkConnectivityFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideNetworkConnectivityFactory(module);
  }

  public static NetworkConnectivity provideNetworkConnectivity(DemoAppModule instance) {
    // The null check means a module returning null fails at injection time with a
    // NullPointerException, not later at first use.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkConnectivity());
  }
}
