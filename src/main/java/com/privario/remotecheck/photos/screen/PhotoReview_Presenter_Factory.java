/*
 * Dagger factory that builds PhotoReview.Presenter instances. The manager is fetched from its
 * provider at each get() and handed to the presenter constructor. Nothing is cached, so repeated
 * calls give separate presenters.
 */
package com.privario.remotecheck.photos.screen;

import com.privario.remotecheck.photos.manager.PhotosActivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PhotoReview_Presenter_Factory implements Factory<PhotoReview.Presenter> {
  private final Provider<PhotosActivityManager> managerProvider;

  public PhotoReview_Presenter_Factory(Provider<PhotosActivityManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public PhotoReview.Presenter get() {
    return newInstance(managerProvider.get());
  }

  public static PhotoReview_Presenter_Factory create(
      Provider<PhotosActivityManager> managerProvider) {
    return new PhotoReview_Presenter_Factory(managerProvider);
  }

  public static PhotoReview.Presenter newInstance(PhotosActivityManager manager) {
    // This is a direct constructor call, so the result is never null and needs no check.
    return new PhotoReview.Presenter(manager);
  }
}
