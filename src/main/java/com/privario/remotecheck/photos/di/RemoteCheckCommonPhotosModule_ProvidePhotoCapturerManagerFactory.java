/*
 * Supplies the photo capturer manager from the common module's static method, through one shared
 * factory that takes no inputs.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.photos.manager.PhotoCapturerManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RemoteCheckCommonPhotosModule_ProvidePhotoCapturerManagerFactory implements Factory<PhotoCapturerManager> {
  @Override
  public PhotoCapturerManager get() {
    return providePhotoCapturerManager();
  }

  public static RemoteCheckCommonPhotosModule_ProvidePhotoCapturerManagerFactory create() {
    // The holder class is loaded on first use, so INSTANCE is created once, lazily, and every
    // caller gets the same factory.
    return InstanceHolder.INSTANCE;
  }

  public static PhotoCapturerManager providePhotoCapturerManager() {
    // A null from the module method throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RemoteCheckCommonPhotosModule.providePhotoCapturerManager());
  }

  private static final class InstanceHolder {
    private static final RemoteCheckCommonPhotosModule_ProvidePhotoCapturerManagerFactory INSTANCE = new RemoteCheckCommonPhotosModule_ProvidePhotoCapturerManagerFactory();
  }
}
