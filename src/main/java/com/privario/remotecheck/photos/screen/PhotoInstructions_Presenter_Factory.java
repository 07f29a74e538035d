/*
 * Dagger factory for PhotoInstructions.Presenter. On each get() it pulls a PhotosActivityManager
 * from the provider and constructs a fresh presenter with it through newInstance. The static
 * newInstance also serves callers that already hold a manager.
 */
package com.privario.remotecheck.photos.screen;

import com.privario.remotecheck.photos.manager.PhotosActivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PhotoInstructions_Presenter_Factory implements Factory<PhotoInstructions.Presenter> {
  private final Provider<PhotosActivityManager> managerProvider;

  public PhotoInstructions_Presenter_Factory(Provider<PhotosActivityManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public PhotoInstructions.Presenter get() {
    return newInstance(managerProvider.get());
  }

  public static PhotoInstructions_Presenter_Factory create(
      Provider<PhotosActivityManager> managerProvider) {
    return new PhotoInstructions_Presenter_Factory(managerProvider);
  }

  public static PhotoInstructions.Presenter newInstance(PhotosActivityManager manager) {
    // The presenter is built with plain construction, so this factory has no provides-method null
    // check.
    return new PhotoInstructions.Presenter(manager);
  }
}
