/*
 * Creates SettingsAudioStreaming.Presenter instances that receive the ApplicationConfiguration, a
 * SpapiManager, an OsSettingsStateObservable and a BaseSpapiService connector. Providers are
 * captured at construction and only resolved inside get(), which hands the four results to
 * newInstance in the order the presenter constructor takes them. The static create and the public
 * constructor are interchangeable ways to build the factory.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsAudioStreaming_Presenter_Factory implements Factory<SettingsAudioStreaming.Presenter> {
  /**
   * Stored providers are not read until get(), so building the factory itself does not create or
   * touch any of the four dependencies.
   */
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public SettingsAudioStreaming_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public SettingsAudioStreaming.Presenter get() {
    // Resolution follows the argument list, configuration first and connector last, and every call
    // returns a freshly constructed presenter.
    return newInstance(appConfigurationProvider.get(), spapiManagerProvider.get(), osSettingsStateObservableProvider.get(), serviceConnectorProvider.get());
  }

  public static SettingsAudioStreaming_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new SettingsAudioStreaming_Presenter_Factory(appConfigurationProvider, spapiManagerProvider, osSettingsStateObservableProvider, serviceConnectorProvider);
  }

  public static SettingsAudioStreaming.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      SpapiManager spapiManager,
      OsSettingsStateObservable osSettingsStateObservable,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    // The argument order here must match the presenter constructor's parameter list:
    // configuration, manager, observable, then connector.
    return new SettingsAudioStreaming.Presenter(appConfiguration, spapiManager, osSettingsStateObservable, serviceConnector);
  }
}
