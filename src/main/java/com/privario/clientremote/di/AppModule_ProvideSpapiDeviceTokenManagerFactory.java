/*
 * Supplies a Single<SpapiDeviceTokenManager> from the held AppModule, with no other dependencies.
 */
package com.privario.clientremote.di;

import com.privario.spapi.SpapiDeviceTokenManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Single;

@DaggerGenerated
public final class AppModule_ProvideSpapiDeviceTokenManagerFactory implements Factory<Single<SpapiDeviceTokenManager>> {
  private final AppModule module;

  public AppModule_ProvideSpapiDeviceTokenManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Single<SpapiDeviceTokenManager> get() {
    // Each call reaches the module method again; no Single is kept here.
    return provideSpapiDeviceTokenManager(module);
  }

  public static AppModule_ProvideSpapiDeviceTokenManagerFactory create(AppModule module) {
    return new AppModule_ProvideSpapiDeviceTokenManagerFactory(module);
  }

  public static Single<SpapiDeviceTokenManager> provideSpapiDeviceTokenManager(AppModule instance) {
    // Only the Single reference is checked for null; this factory never subscribes to it, so
    // whatever it emits reaches the consumer unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiDeviceTokenManager());
  }
}
