/*
 * Supplies the CouchbaseDataLogDatabase by calling the module's no-argument
 * provideCouchbaseDataLogDatabase each time get() runs. The factory holds only the module and
 * caches nothing.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideCouchbaseDataLogDatabaseFactory implements Factory<CouchbaseDataLogDatabase> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideCouchbaseDataLogDatabaseFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public CouchbaseDataLogDatabase get() {
    return provideCouchbaseDataLogDatabase(module);
  }

  public static DemoAppModule_ProvideCouchbaseDataLogDatabaseFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideCouchbaseDataLogDatabaseFactory(module);
  }

  public static CouchbaseDataLogDatabase provideCouchbaseDataLogDatabase(DemoAppModule module) {
    // A null from the module becomes a NullPointerException here instead of reaching the class
    // being injected.
    return Preconditions.checkNotNullFromProvides(module.provideCouchbaseDataLogDatabase());
  }
}
