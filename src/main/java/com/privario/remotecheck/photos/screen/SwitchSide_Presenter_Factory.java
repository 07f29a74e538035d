/*
 * Dagger factory for SwitchSide.Presenter. Each get() obtains a PhotosActivityManager from the
 * provider and builds a new presenter through newInstance. No instance is retained between calls.
 */
package com.privario.remotecheck.photos.screen;

import com.privario.remotecheck.photos.manager.PhotosActivityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SwitchSide_Presenter_Factory implements Factory<SwitchSide.Presenter> {
  private final Provider<PhotosActivityManager> managerProvider;

  public SwitchSide_Presenter_Factory(Provider<PhotosActivityManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public SwitchSide.Presenter get() {
    return newInstance(managerProvider.get());
  }

  public static SwitchSide_Presenter_Factory create(
      Provider<PhotosActivityManager> managerProvider) {
    return new SwitchSide_Presenter_Factory(managerProvider);
  }

  public static SwitchSide.Presenter newInstance(PhotosActivityManager manager) {
    // The constructor is called directly, so unlike the provides-method factories there is no null
    // check.
    return new SwitchSide.Presenter(manager);
  }
}
