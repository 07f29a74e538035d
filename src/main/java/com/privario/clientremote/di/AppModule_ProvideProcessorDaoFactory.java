/*
 * Builds a ProcessorDao from a Couchbase Lite Database. get() resolves the Database Provider and
 * passes the instance to the module's provideProcessorDao through the static method.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.ProcessorDao;
import com.couchbase.lite.Database;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideProcessorDaoFactory implements Factory<ProcessorDao> {
  private final AppModule module;

  private final Provider<Database> databaseProvider;

  public AppModule_ProvideProcessorDaoFactory(AppModule module,
      Provider<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProcessorDao get() {
    // The Database comes from the Provider on every call, so this factory holds no Database of its
    // own between calls.
    return provideProcessorDao(module, databaseProvider.get());
  }

  public static AppModule_ProvideProcessorDaoFactory create(AppModule module,
      Provider<Database> databaseProvider) {
    return new AppModule_ProvideProcessorDaoFactory(module, databaseProvider);
  }

  public static ProcessorDao provideProcessorDao(AppModule instance, Database database) {
    // A null DAO from the module causes NullPointerException here, before it can be injected.
    return Preconditions.checkNotNullFromProvides(instance.provideProcessorDao(database));
  }
}
