/*
 * Supplies a Couchbase Lite Database by calling the module's provideDatabase on every get(). This
 * class keeps no instance of its own.
 */
package com.privario.clientremote.di;

import com.couchbase.lite.Database;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDatabaseFactory implements Factory<Database> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideDatabaseFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Database get() {
    return provideDatabase(module);
  }

  public static DemoAppModule_ProvideDatabaseFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideDatabaseFactory(module);
  }

  public static Database provideDatabase(DemoAppModule module) {
    // A null Database from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideDatabase());
  }
}
