/*
 * Builds a BriefBatteryStatusReader by constructing it directly around a BatteryStatusReader taken
 * from a provider; in this document that type is what
 * ControlsModule_ProvideBatteryStatusReaderFactory produces.
 */
package com.privario.nucleussmart.controls.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class BriefBatteryStatusReader_Factory implements Factory<BriefBatteryStatusReader> {
  private final Provider<BatteryStatusReader> batteryStatusReaderProvider;

  public BriefBatteryStatusReader_Factory(
      Provider<BatteryStatusReader> batteryStatusReaderProvider) {
    this.batteryStatusReaderProvider = batteryStatusReaderProvider;
  }

  @Override
  public BriefBatteryStatusReader get() {
    // Every get call fetches a reader and constructs a new BriefBatteryStatusReader, so instances
    // are not reused unless a caller keeps them.
    return newInstance(batteryStatusReaderProvider.get());
  }

  public static BriefBatteryStatusReader_Factory create(
      Provider<BatteryStatusReader> batteryStatusReaderProvider) {
    return new BriefBatteryStatusReader_Factory(batteryStatusReaderProvider);
  }

  public static BriefBatteryStatusReader newInstance(
      BatteryStatusReader batteryStatusReader) {
    return new BriefBatteryStatusReader(batteryStatusReader);
  }
}
