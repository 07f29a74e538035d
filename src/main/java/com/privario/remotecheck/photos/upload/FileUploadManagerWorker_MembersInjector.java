/*
 * Fills the fileUploadManager field of a FileUploadManagerWorker with a FileUploadManager taken
 * from a Provider. The Provider is stored when the injector is built. Each injectMembers call then
 * resolves it and passes the result to the static setter. Callers that already hold a
 * FileUploadManager can use that setter on its own.
 */
package com.privario.remotecheck.photos.upload;

import com.privario.remotecheck.core.manager.FileUploadManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FileUploadManagerWorker_MembersInjector implements MembersInjector<FileUploadManagerWorker> {
  private final Provider<FileUploadManager> fileUploadManagerProvider;

  public FileUploadManagerWorker_MembersInjector(
      Provider<FileUploadManager> fileUploadManagerProvider) {
    this.fileUploadManagerProvider = fileUploadManagerProvider;
  }

  public static MembersInjector<FileUploadManagerWorker> create(
      Provider<FileUploadManager> fileUploadManagerProvider) {
    return new FileUploadManagerWorker_MembersInjector(fileUploadManagerProvider);
  }

  @Override
  public void injectMembers(FileUploadManagerWorker instance) {
    // Resolving happens here rather than in the constructor, so each injected worker gets whatever
    // the provider yields at that moment.
    injectFileUploadManager(instance, fileUploadManagerProvider.get());
  }

  @InjectedFieldSignature("com.privario.remotecheck.photos.upload.FileUploadManagerWorker.fileUploadManager")
  public static void injectFileUploadManager(FileUploadManagerWorker instance,
      FileUploadManager fileUploadManager) {
    // Direct field assignment: the target field must be accessible from this package, and
    // reinjecting replaces the previous manager.
    instance.fileUploadManager = fileUploadManager;
  }
}
