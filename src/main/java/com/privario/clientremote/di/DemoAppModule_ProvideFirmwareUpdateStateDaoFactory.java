/*
 * Wraps DemoAppModule.provideFirmwareUpdateStateDao as a Dagger Factory so that a
 * FirmwareUpdateStateDao can be obtained on demand, with a null check on every result.
 */
package com.privario.clientremote.di;

import com.privario.wfu.data.FirmwareUpdateStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideFirmwareUpdateStateDaoFactory implements Factory<FirmwareUpdateStateDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideFirmwareUpdateStateDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public FirmwareUpdateStateDao get() {
    return provideFirmwareUpdateStateDao(module);
  }

  public static DemoAppModule_ProvideFirmwareUpdateStateDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideFirmwareUpdateStateDaoFactory(module);
  }

  /**
   * Static entry point that needs no factory instance; get() just forwards the stored module here,
   * so both paths get the same null check.
   */
  public static FirmwareUpdateStateDao provideFirmwareUpdateStateDao(DemoAppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirmwareUpdateStateDao());
  }
}
