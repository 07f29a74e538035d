/*
 * Builds a PairingDao from a Couchbase Lite Database. The Database Provider is held until get()
 * resolves it and passes the instance to the module's providePairingData through the static
 * method.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.PairingDao;
import com.couchbase.lite.Database;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvidePairingDataFactory implements Factory<PairingDao> {
  private final AppModule module;

  private final Provider<Database> databaseProvider;

  public AppModule_ProvidePairingDataFactory(AppModule module,
      Provider<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PairingDao get() {
    // The Database is requested on every get() call, before the module runs. A failure there means
    // the module is never called.
    return providePairingData(module, databaseProvider.get());
  }

  public static AppModule_ProvidePairingDataFactory create(AppModule module,
      Provider<Database> databaseProvider) {
    return new AppModule_ProvidePairingDataFactory(module, databaseProvider);
  }

  public static PairingDao providePairingData(AppModule instance, Database database) {
    // A null DAO from the module triggers NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePairingData(database));
  }
}
