/*
 * Dagger factory for PhotosCompleted.Presenter. get() resolves a PhotosActivityManager and passes
 * it to newInstance, which constructs the presenter. Each call yields a new object, and the
 * factory itself holds only the provider.
 */
package com.privario.remotecheck.photos.screen;

import com.privario.remotecheck.photos.manager.PhotosActivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PhotosCompleted_Presenter_Factory implements Factory<PhotosCompleted.Presenter> {
  private final Provider<PhotosActivityManager> managerProvider;

  public PhotosCompleted_Presenter_Factory(Provider<PhotosActivityManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public PhotosCompleted.Presenter get() {
    return newInstance(managerProvider.get());
  }

  public static PhotosCompleted_Presenter_Factory create(
      Provider<PhotosActivityManager> managerProvider) {
    return new PhotosCompleted_Presenter_Factory(managerProvider);
  }

  public static PhotosCompleted.Presenter newInstance(PhotosActivityManager manager) {
    // Because this is constructor injection, no null check applies, unlike the module-backed
    // factories.
    return new PhotosCompleted.Presenter(manager);
  }
}
