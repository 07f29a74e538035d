/*
 * Builds the ReadOnlyFileStorage binding by passing a RemoteCheckDao into
 * RemoteCheckHomeModule.provideFileStorage. create and the constructor only store the module and
 * the DAO provider. get resolves the DAO and then goes through the static provideFileStorage,
 * which wiring code can also call directly with a DAO it already holds.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckHomeModule_ProvideFileStorageFactory implements Factory<ReadOnlyFileStorage> {
  private final RemoteCheckHomeModule module;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  public RemoteCheckHomeModule_ProvideFileStorageFactory(RemoteCheckHomeModule module,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    this.module = module;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
  }

  @Override
  public ReadOnlyFileStorage get() {
    // The DAO is fetched at request time, not at construction, so its provider only has to be
    // usable by the first get.
    return provideFileStorage(module, remoteCheckDaoProvider.get());
  }

  public static RemoteCheckHomeModule_ProvideFileStorageFactory create(RemoteCheckHomeModule module,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    return new RemoteCheckHomeModule_ProvideFileStorageFactory(module, remoteCheckDaoProvider);
  }

  public static ReadOnlyFileStorage provideFileStorage(RemoteCheckHomeModule instance,
      RemoteCheckDao remoteCheckDao) {
    // A null result from the module becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideFileStorage(remoteCheckDao));
  }
}
