/*
 * Supplies a Couchbase Lite Database from AppModule.provideDatabase with no further inputs. Every
 * get() calls the module through the static proxy and rejects a null Database with a
 * NullPointerException.
 */
package com.privario.clientremote.di;

import com.couchbase.lite.Database;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideDatabaseFactory implements Factory<Database> {
  private final AppModule module;

  public AppModule_ProvideDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Database get() {
    return provideDatabase(module);
  }

  public static AppModule_ProvideDatabaseFactory create(AppModule module) {
    return new AppModule_ProvideDatabaseFactory(module);
  }

  /** Proxies {@link AppModule#provideDatabase()}. */
  public static Database provideDatabase(AppModule instance) {
    // The Database returned is the module's own reference, passed through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase());
  }
}
