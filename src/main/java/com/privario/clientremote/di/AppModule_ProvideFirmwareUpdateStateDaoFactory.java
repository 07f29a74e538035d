/*
 * Supplies a FirmwareUpdateStateDao from AppModule.provideFirmwareUpdateStateDao, which needs no
 * inputs. This is the same type the DaoCleaner factory requests. get() uses the static proxy,
 * which rejects a null result with a NullPointerException.
 */
package com.privario.clientremote.di;

import com.privario.wfu.data.FirmwareUpdateStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideFirmwareUpdateStateDaoFactory
    implements Factory<FirmwareUpdateStateDao> {
  private final AppModule module;

  public AppModule_ProvideFirmwareUpdateStateDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirmwareUpdateStateDao get() {
    // The module is the only state, and each call reaches its method again.
    return provideFirmwareUpdateStateDao(module);
  }

  public static AppModule_ProvideFirmwareUpdateStateDaoFactory create(AppModule module) {
    return new AppModule_ProvideFirmwareUpdateStateDaoFactory(module);
  }

  /** Proxies {@link AppModule#provideFirmwareUpdateStateDao()}. */
  public static FirmwareUpdateStateDao provideFirmwareUpdateStateDao(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideFirmwareUpdateStateDao());
  }
}
