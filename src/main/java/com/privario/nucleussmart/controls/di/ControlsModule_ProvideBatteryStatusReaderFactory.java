/*
 * Supplies a BatteryStatusReader by passing a DefaultBatteryStatusReader from its provider to
 * ControlsModule.provideBatteryStatusReader, so code asking for the BatteryStatusReader type gets
 * whatever that module method returns for the concrete reader.
 */
package com.privario.nucleussmart.controls.di;

import com.privario.nucleussmart.controls.model.BatteryStatusReader;
import com.privario.nucleussmart.controls.model.DefaultBatteryStatusReader;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ControlsModule_ProvideBatteryStatusReaderFactory implements Factory<BatteryStatusReader> {
  private final ControlsModule module;

  private final Provider<DefaultBatteryStatusReader> readerProvider;

  public ControlsModule_ProvideBatteryStatusReaderFactory(ControlsModule module,
      Provider<DefaultBatteryStatusReader> readerProvider) {
    this.module = module;
    this.readerProvider = readerProvider;
  }

  @Override
  public BatteryStatusReader get() {
    // Each get call asks readerProvider for a reader and calls the module method again.
    return provideBatteryStatusReader(module, readerProvider.get());
  }

  public static ControlsModule_ProvideBatteryStatusReaderFactory create(ControlsModule module,
      Provider<DefaultBatteryStatusReader> readerProvider) {
    return new ControlsModule_ProvideBatteryStatusReaderFactory(module, readerProvider);
  }

  public static BatteryStatusReader provideBatteryStatusReader(ControlsModule instance,
      DefaultBatteryStatusReader reader) {
    // A null from the module method becomes a NullPointerException here instead of being handed
    // on.
    return Preconditions.checkNotNullFromProvides(instance.provideBatteryStatusReader(reader));
  }
}
