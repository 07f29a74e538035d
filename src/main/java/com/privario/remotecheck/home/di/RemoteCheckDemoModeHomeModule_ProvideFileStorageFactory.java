/*
 * Builds ReadOnlyFileStorage from a RemoteCheckDemoModeHomeModule by calling its
 * provideFileStorage method. The component wraps an instance of this factory in DoubleCheck to
 * cache the result.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.core.storage.ReadOnlyFileStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckDemoModeHomeModule_ProvideFileStorageFactory implements Factory<ReadOnlyFileStorage> {
  private final RemoteCheckDemoModeHomeModule module;

  public RemoteCheckDemoModeHomeModule_ProvideFileStorageFactory(
      RemoteCheckDemoModeHomeModule module) {
    this.module = module;
  }

  @Override
  public ReadOnlyFileStorage get() {
    // Delegates to the static helper, so a fresh module call happens on each get unless the caller
    // caches the result.
    return provideFileStorage(module);
  }

  public static RemoteCheckDemoModeHomeModule_ProvideFileStorageFactory create(
      RemoteCheckDemoModeHomeModule module) {
    return new RemoteCheckDemoModeHomeModule_ProvideFileStorageFactory(module);
  }

  // A null result from the module throws NullPointerException via checkNotNullFromProvides and is
  // never returned.
  public static ReadOnlyFileStorage provideFileStorage(RemoteCheckDemoModeHomeModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileStorage());
  }
}
