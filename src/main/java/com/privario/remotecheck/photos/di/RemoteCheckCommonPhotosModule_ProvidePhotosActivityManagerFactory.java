/*
 * Adapts the common module's activity manager method to a Provider. It keeps three input providers
 * and, on each get(), pulls one value from each and passes them to the module. The factory itself
 * caches nothing, so sharing depends on the providers it is given; both photo components in this
 * package wrap it in DoubleCheck, so it runs once per component.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.manager.FileUploadManager;
import com.privario.remotecheck.photos.manager.PhotosActivityManager;
import com.privario.remotecheck.photos.storage.PhotoFileStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RemoteCheckCommonPhotosModule_ProvidePhotosActivityManagerFactory implements Factory<PhotosActivityManager> {
  private final Provider<PhotoFileStorage> fileStorageProvider;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  private final Provider<FileUploadManager> uploadManagerProvider;

  public RemoteCheckCommonPhotosModule_ProvidePhotosActivityManagerFactory(
      Provider<PhotoFileStorage> fileStorageProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<FileUploadManager> uploadManagerProvider) {
    this.fileStorageProvider = fileStorageProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.uploadManagerProvider = uploadManagerProvider;
  }

  @Override
  public PhotosActivityManager get() {
    // Inputs are fetched in the order storage, DAO, upload manager, so an exception from an
    // earlier provider means the later ones are never asked.
    return providePhotosActivityManager(fileStorageProvider.get(), remoteCheckDaoProvider.get(), uploadManagerProvider.get());
  }

  public static RemoteCheckCommonPhotosModule_ProvidePhotosActivityManagerFactory create(
      Provider<PhotoFileStorage> fileStorageProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<FileUploadManager> uploadManagerProvider) {
    return new RemoteCheckCommonPhotosModule_ProvidePhotosActivityManagerFactory(fileStorageProvider, remoteCheckDaoProvider, uploadManagerProvider);
  }

  public static PhotosActivityManager providePhotosActivityManager(PhotoFileStorage fileStorage,
      RemoteCheckDao remoteCheckDao, FileUploadManager uploadManager) {
    // A null from the module method throws NullPointerException. Being static, this method lets
    // callers that already hold the three values skip the factory.
    return Preconditions.checkNotNullFromProvides(RemoteCheckCommonPhotosModule.providePhotosActivityManager(fileStorage, remoteCheckDao, uploadManager));
  }
}
