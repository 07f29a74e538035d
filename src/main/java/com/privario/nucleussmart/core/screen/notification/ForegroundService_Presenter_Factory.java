/*
 * Supplies ForegroundService.Presenter objects to Dagger from two providers: an Observable of
 * ApplicationState and an AtlasConfigurationManager. The constructor only stores the providers.
 * get() resolves both and builds a fresh Presenter on each call, and the static newInstance() does
 * the same construction from values the caller already has.
 */
package com.privario.nucleussmart.core.screen.notification;

import com.privario.nucleussmart.core.screen.notification.ForegroundService.Presenter;
import com.privario.sabretooth.manager.AtlasConfigurationManager;
import com.privario.sabretooth.model.ApplicationState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class ForegroundService_Presenter_Factory implements Factory<Presenter> {
  private final Provider<Observable<ApplicationState>> applicationStateProvider;

  private final Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider;

  public ForegroundService_Presenter_Factory(
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.atlasConfigurationManagerProvider = atlasConfigurationManagerProvider;
  }

  @Override
  public Presenter get() {
    // Both providers are queried on every call, application state first, so two calls yield two
    // separate Presenter objects.
    return new Presenter(
        applicationStateProvider.get(), atlasConfigurationManagerProvider.get());
  }

  public static ForegroundService_Presenter_Factory create(
      Provider<Observable<ApplicationState>> applicationStateProvider,
      Provider<AtlasConfigurationManager> atlasConfigurationManagerProvider) {
    // Equivalent to calling the constructor; nothing is resolved until get() runs.
    return new ForegroundService_Presenter_Factory(
        applicationStateProvider, atlasConfigurationManagerProvider);
  }

  /** Proxies {@link ForegroundService.Presenter#Presenter} */
  public static Presenter newInstance(
      Observable<ApplicationState> applicationState,
      AtlasConfigurationManager atlasConfigurationManager) {
    return new Presenter(applicationState, atlasConfigurationManager);
  }
}
