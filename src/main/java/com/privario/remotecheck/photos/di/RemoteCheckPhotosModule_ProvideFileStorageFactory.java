/*
 * Dagger factory that obtains PhotoFileStorage from RemoteCheckPhotosModule by passing it a
 * RemoteCheckDao. It has the same shape as the demo-mode storage factory, and only the module
 * class it wraps differs.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.photos.storage.PhotoFileStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckPhotosModule_ProvideFileStorageFactory implements Factory<PhotoFileStorage> {
  private final RemoteCheckPhotosModule module;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  public RemoteCheckPhotosModule_ProvideFileStorageFactory(RemoteCheckPhotosModule module,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    this.module = module;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
  }

  @Override
  public PhotoFileStorage get() {
    // The DAO comes from the provider on every get() instead of being captured at construction, so
    // the factory never holds a DAO of its own.
    return provideFileStorage(module, remoteCheckDaoProvider.get());
  }

  public static RemoteCheckPhotosModule_ProvideFileStorageFactory create(
      RemoteCheckPhotosModule module, Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    return new RemoteCheckPhotosModule_ProvideFileStorageFactory(module, remoteCheckDaoProvider);
  }

  public static PhotoFileStorage provideFileStorage(RemoteCheckPhotosModule instance,
      RemoteCheckDao remoteCheckDao) {
    // Fails fast with an exception if the module's provideFileStorage returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFileStorage(remoteCheckDao));
  }
}
