/*
 * Creates DefaultBatteryStatusReader instances with its no-argument constructor; the factory holds
 * no state, so create hands out one shared factory.
 */
package com.privario.nucleussmart.controls.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class DefaultBatteryStatusReader_Factory implements Factory<DefaultBatteryStatusReader> {
  @Override
  public DefaultBatteryStatusReader get() {
    return newInstance();
  }

  public static DefaultBatteryStatusReader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultBatteryStatusReader newInstance() {
    return new DefaultBatteryStatusReader();
  }

  /**
   * This holder class is initialised on the first call to create, which gives lazy, thread-safe
   * setup through JVM class initialisation.
   */
  private static final class InstanceHolder {
    private static final DefaultBatteryStatusReader_Factory INSTANCE = new DefaultBatteryStatusReader_Factory();
  }
}
