/*
 * Dagger factory for the demo-mode FileUploadManager. The module builds it with no dependencies,
 * so the factory holds only the module instance. get() delegates to the static
 * provideFileUploadManager and keeps nothing, so each call runs the module method again.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.core.manager.FileUploadManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class RemoteCheckDemoModePhotosModule_ProvideFileUploadManagerFactory implements Factory<FileUploadManager> {
  private final RemoteCheckDemoModePhotosModule module;

  public RemoteCheckDemoModePhotosModule_ProvideFileUploadManagerFactory(
      RemoteCheckDemoModePhotosModule module) {
    this.module = module;
  }

  @Override
  public FileUploadManager get() {
    return provideFileUploadManager(module);
  }

  public static RemoteCheckDemoModePhotosModule_ProvideFileUploadManagerFactory create(
      RemoteCheckDemoModePhotosModule module) {
    return new RemoteCheckDemoModePhotosModule_ProvideFileUploadManagerFactory(module);
  }

  public static FileUploadManager provideFileUploadManager(RemoteCheckDemoModePhotosModule instance) {
    // A null return from the module method raises an exception here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideFileUploadManager());
  }
}
