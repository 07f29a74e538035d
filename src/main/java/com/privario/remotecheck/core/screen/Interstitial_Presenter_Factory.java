/*
 * Provides Interstitial.Presenter instances to Dagger: get resolves a MeasurementSessionManager
 * from the stored provider and passes it to newInstance, which calls the presenter constructor.
 * create wraps a provider into a new factory.
 */
package com.privario.remotecheck.core.screen;

import com.privario.remotecheck.core.manager.MeasurementSessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class Interstitial_Presenter_Factory implements Factory<Interstitial.Presenter> {
  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  public Interstitial_Presenter_Factory(
      Provider<MeasurementSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public Interstitial.Presenter get() {
    // A new presenter is built on every call, even if the provider returns the same manager.
    return newInstance(sessionManagerProvider.get());
  }

  public static Interstitial_Presenter_Factory create(
      Provider<MeasurementSessionManager> sessionManagerProvider) {
    return new Interstitial_Presenter_Factory(sessionManagerProvider);
  }

  public static Interstitial.Presenter newInstance(MeasurementSessionManager sessionManager) {
    return new Interstitial.Presenter(sessionManager);
  }
}
