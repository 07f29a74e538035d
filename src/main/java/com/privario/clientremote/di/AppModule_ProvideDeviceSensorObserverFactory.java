/*
 * Supplies a DeviceSensorObserver from AppModule.provideDeviceSensorObserver, which needs no
 * dependencies. get() forwards to the static proxy, and the proxy fails with NullPointerException
 * if the module method returns null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.DeviceSensorObserver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideDeviceSensorObserverFactory
    implements Factory<DeviceSensorObserver> {
  private final AppModule module;

  public AppModule_ProvideDeviceSensorObserverFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DeviceSensorObserver get() {
    // This factory caches nothing, so each get() calls the module method again.
    return provideDeviceSensorObserver(module);
  }

  public static AppModule_ProvideDeviceSensorObserverFactory create(AppModule module) {
    return new AppModule_ProvideDeviceSensorObserverFactory(module);
  }

  /** Proxies {@link AppModule#provideDeviceSensorObserver()}. */
  public static DeviceSensorObserver provideDeviceSensorObserver(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideDeviceSensorObserver());
  }
}
