/*
 * Supplies a Single that will emit a SpapiDeviceTokenManager, obtained from the bound
 * DemoAppModule on each get() call. Only the Single itself is checked for null; what it later
 * emits, and when, depends on the module's code.
 */
package com.privario.clientremote.di;

import com.privario.spapi.SpapiDeviceTokenManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Single;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideSpapiDeviceTokenManagerFactory implements Factory<Single<SpapiDeviceTokenManager>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideSpapiDeviceTokenManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Single<SpapiDeviceTokenManager> get() {
    return provideSpapiDeviceTokenManager(module);
  }

  public static DemoAppModule_ProvideSpapiDeviceTokenManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideSpapiDeviceTokenManagerFactory(module);
  }

  public static Single<SpapiDeviceTokenManager> provideSpapiDeviceTokenManager(DemoAppModule instance) {
    // Throws NullPointerException if the module hands back a null Single rather than passing it
    // on.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiDeviceTokenManager());
  }
}
