/*
 * Dagger factory that builds a PhotoFileStorage for the demo-mode module by handing a
 * RemoteCheckDao to the module's provideFileStorage method. get() obtains the DAO from its
 * provider and then goes through the static helper, which generated components can also call
 * directly with a ready DAO.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.photos.storage.PhotoFileStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckDemoModePhotosModule_ProvideFileStorageFactory implements Factory<PhotoFileStorage> {
  private final RemoteCheckDemoModePhotosModule module;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  public RemoteCheckDemoModePhotosModule_ProvideFileStorageFactory(
      RemoteCheckDemoModePhotosModule module,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    this.module = module;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
  }

  @Override
  public PhotoFileStorage get() {
    // The DAO is looked up here, on each call, not in the constructor, so every get() receives
    // whatever instance the DAO binding's scope yields.
    return provideFileStorage(module, remoteCheckDaoProvider.get());
  }

  public static RemoteCheckDemoModePhotosModule_ProvideFileStorageFactory create(
      RemoteCheckDemoModePhotosModule module,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    return new RemoteCheckDemoModePhotosModule_ProvideFileStorageFactory(module, remoteCheckDaoProvider);
  }

  public static PhotoFileStorage provideFileStorage(RemoteCheckDemoModePhotosModule instance,
      RemoteCheckDao remoteCheckDao) {
    // checkNotNullFromProvides throws if the module method returns null, so a null storage never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideFileStorage(remoteCheckDao));
  }
}
