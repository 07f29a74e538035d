/*
 * Builds AudiometryContainer.Presenter instances for Dagger's object graph: get asks the stored
 * provider for a MeasurementSessionManager and hands it to newInstance, which calls the presenter
 * constructor. create wraps a provider into this factory, and newInstance can be called directly
 * when a manager is already at hand.
 */
package com.privario.remotecheck.core.screen;

import com.privario.remotecheck.core.manager.MeasurementSessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AudiometryContainer_Presenter_Factory implements Factory<AudiometryContainer.Presenter> {
  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  public AudiometryContainer_Presenter_Factory(
      Provider<MeasurementSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AudiometryContainer.Presenter get() {
    // Each call builds a new presenter, even when the provider returns the same manager every
    // time.
    return newInstance(sessionManagerProvider.get());
  }

  public static AudiometryContainer_Presenter_Factory create(
      Provider<MeasurementSessionManager> sessionManagerProvider) {
    return new AudiometryContainer_Presenter_Factory(sessionManagerProvider);
  }

  public static AudiometryContainer.Presenter newInstance(
      MeasurementSessionManager sessionManager) {
    return new AudiometryContainer.Presenter(sessionManager);
  }
}
