/*
 * Dagger factory that builds the FileUploadManager from RemoteCheckPhotosModule using three
 * dependencies: Atlas, AccountManager and PhotoFileStorage. Each dependency arrives through its
 * own provider. All three are resolved in get() and passed in the order of the module method's
 * parameters. The static helper takes ready instances so callers can skip the providers.
 */
package com.privario.remotecheck.photos.di;

import com.privario.account.AccountManager;
import com.privario.atlas.Atlas;
import com.privario.remotecheck.core.manager.FileUploadManager;
import com.privario.remotecheck.photos.storage.PhotoFileStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckPhotosModule_ProvideFileUploadManagerFactory implements Factory<FileUploadManager> {
  private final RemoteCheckPhotosModule module;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * The storage is held as a provider, not an instance, so its binding is resolved only when an
   * upload manager is actually requested.
   */
  private final Provider<PhotoFileStorage> fileStorageProvider;

  public RemoteCheckPhotosModule_ProvideFileUploadManagerFactory(RemoteCheckPhotosModule module,
      Provider<Atlas> atlasProvider, Provider<AccountManager> accountManagerProvider,
      Provider<PhotoFileStorage> fileStorageProvider) {
    this.module = module;
    this.atlasProvider = atlasProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.fileStorageProvider = fileStorageProvider;
  }

  @Override
  public FileUploadManager get() {
    // Java evaluates the arguments left to right. If a provider throws, the providers after it are
    // not called and the module method never runs.
    return provideFileUploadManager(module, atlasProvider.get(), accountManagerProvider.get(), fileStorageProvider.get());
  }

  public static RemoteCheckPhotosModule_ProvideFileUploadManagerFactory create(
      RemoteCheckPhotosModule module, Provider<Atlas> atlasProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PhotoFileStorage> fileStorageProvider) {
    return new RemoteCheckPhotosModule_ProvideFileUploadManagerFactory(module, atlasProvider, accountManagerProvider, fileStorageProvider);
  }

  public static FileUploadManager provideFileUploadManager(RemoteCheckPhotosModule instance,
      Atlas atlas, AccountManager accountManager, PhotoFileStorage fileStorage) {
    // Rejects a null manager from the module method with an exception instead of injecting it.
    return Preconditions.checkNotNullFromProvides(instance.provideFileUploadManager(atlas, accountManager, fileStorage));
  }
}
