/*
 * Dagger factory that constructs RemoteCheckPhotos.Presenter from a PhotosActivityManager. The
 * manager is resolved at each get(), so whatever scope its binding has decides whether presenters
 * share one manager.
 */
package com.privario.remotecheck.photos.screen;

import com.privario.remotecheck.photos.manager.PhotosActivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteCheckPhotos_Presenter_Factory implements Factory<RemoteCheckPhotos.Presenter> {
  private final Provider<PhotosActivityManager> managerProvider;

  public RemoteCheckPhotos_Presenter_Factory(Provider<PhotosActivityManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public RemoteCheckPhotos.Presenter get() {
    return newInstance(managerProvider.get());
  }

  public static RemoteCheckPhotos_Presenter_Factory create(
      Provider<PhotosActivityManager> managerProvider) {
    return new RemoteCheckPhotos_Presenter_Factory(managerProvider);
  }

  public static RemoteCheckPhotos.Presenter newInstance(PhotosActivityManager manager) {
    // Plain construction here means the result cannot be null and is not checked.
    return new RemoteCheckPhotos.Presenter(manager);
  }
}
