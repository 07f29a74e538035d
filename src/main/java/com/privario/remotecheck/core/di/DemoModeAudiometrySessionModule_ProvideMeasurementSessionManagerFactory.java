/*
 * Supplies a MeasurementSessionManager by delegating to the demo-mode audiometry session module.
 * get() forwards the stored module to the static provide method, which calls the module and
 * rejects a null result. This class keeps no cached value, so each get() call reaches the module's
 * method again.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.manager.MeasurementSessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory implements Factory<MeasurementSessionManager> {
  private final DemoModeAudiometrySessionModule module;

  public DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(
      DemoModeAudiometrySessionModule module) {
    this.module = module;
  }

  @Override
  public MeasurementSessionManager get() {
    return provideMeasurementSessionManager(module);
  }

  public static DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory create(
      DemoModeAudiometrySessionModule module) {
    return new DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory(module);
  }

  /**
   * Static, so a caller already holding a module can get the manager without a factory instance; a
   * null from the module throws NullPointerException.
   */
  public static MeasurementSessionManager provideMeasurementSessionManager(
      DemoModeAudiometrySessionModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMeasurementSessionManager());
  }
}
