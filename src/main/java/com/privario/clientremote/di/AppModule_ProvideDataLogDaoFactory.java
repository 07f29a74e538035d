/*
 * Supplies a DataLogDao built by AppModule.provideDataLogDao from a Cds. get() fetches the Cds
 * from its provider on each call and passes it with the module to the static proxy, which throws
 * NullPointerException if the module returns null.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.nucleussmart.hearingtracker.data.DataLogDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideDataLogDaoFactory implements Factory<DataLogDao> {
  private final AppModule module;

  private final Provider<Cds> cdsProvider;

  public AppModule_ProvideDataLogDaoFactory(AppModule module, Provider<Cds> cdsProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DataLogDao get() {
    // The Cds is resolved per call rather than held by the factory. A new get() may therefore see
    // a different Cds if its provider returns one.
    return provideDataLogDao(module, cdsProvider.get());
  }

  public static AppModule_ProvideDataLogDaoFactory create(AppModule module, Provider<Cds> cdsProvider) {
    return new AppModule_ProvideDataLogDaoFactory(module, cdsProvider);
  }

  /** Proxies {@link AppModule#provideDataLogDao(Cds)}. */
  public static DataLogDao provideDataLogDao(AppModule instance, Cds cds) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataLogDao(cds));
  }
}
