/*
 * Supplies a DataSyncDao from AppModule.provideDataSyncDao, whose only input is a Cds. get() asks
 * the Cds provider on each call, forwards the value through the static proxy, and a null result
 * from the module becomes a NullPointerException.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.sabretooth.data.DataSyncDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideDataSyncDaoFactory implements Factory<DataSyncDao> {
  private final AppModule module;

  private final Provider<Cds> cdsProvider;

  public AppModule_ProvideDataSyncDaoFactory(AppModule module, Provider<Cds> cdsProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DataSyncDao get() {
    // Nothing is cached, so every get() reaches the module method again with a freshly requested
    // Cds.
    return provideDataSyncDao(module, cdsProvider.get());
  }

  public static AppModule_ProvideDataSyncDaoFactory create(AppModule module, Provider<Cds> cdsProvider) {
    return new AppModule_ProvideDataSyncDaoFactory(module, cdsProvider);
  }

  /** Proxies {@link AppModule#provideDataSyncDao(Cds)}. */
  public static DataSyncDao provideDataSyncDao(AppModule instance, Cds cds) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataSyncDao(cds));
  }
}
