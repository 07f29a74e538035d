/*
 * Dagger factory that creates a PhotoCapture.Presenter around a PhotosActivityManager. get()
 * fetches the manager and passes it to newInstance, which calls the presenter constructor
 * directly. No presenter is stored, so each get() returns a new one.
 */
package com.privario.remotecheck.photos.screen;

import com.privario.remotecheck.photos.manager.PhotosActivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PhotoCapture_Presenter_Factory implements Factory<PhotoCapture.Presenter> {
  private final Provider<PhotosActivityManager> managerProvider;

  public PhotoCapture_Presenter_Factory(Provider<PhotosActivityManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public PhotoCapture.Presenter get() {
    return newInstance(managerProvider.get());
  }

  public static PhotoCapture_Presenter_Factory create(Provider<PhotosActivityManager> managerProvider) {
    return new PhotoCapture_Presenter_Factory(managerProvider);
  }

  public static PhotoCapture.Presenter newInstance(PhotosActivityManager manager) {
    // No null check is needed here, unlike the module factories, because a constructor cannot
    // return null.
    return new PhotoCapture.Presenter(manager);
  }
}
