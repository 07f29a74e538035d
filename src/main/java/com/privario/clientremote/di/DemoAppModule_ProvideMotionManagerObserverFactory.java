/*
 * Exposes a DeviceSensorObserver, obtained from the module method provideMotionManagerObserver, as
 * a Dagger Factory. The factory takes its name from that method, not from the type it returns.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.DeviceSensorObserver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideMotionManagerObserverFactory implements Factory<DeviceSensorObserver> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideMotionManagerObserverFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public DeviceSensorObserver get() {
    return provideMotionManagerObserver(module);
  }

  public static DemoAppModule_ProvideMotionManagerObserverFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideMotionManagerObserverFactory(module);
  }

  public static DeviceSensorObserver provideMotionManagerObserver(DemoAppModule instance) {
    // Each call invokes the module method again, and only a non-null observer passes the check; a
    // null throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMotionManagerObserver());
  }
}
