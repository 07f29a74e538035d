/*
 * Creates SettingsAbout.Presenter instances from an ApplicationConfiguration, a BaseSpapiService
 * connector and an application Context. The constructor only stores the providers, so nothing is
 * resolved until get() pulls each dependency and delegates to newInstance. newInstance can also be
 * called directly when the dependencies already exist.
 */
package com.privario.nucleussmart.settings.screen;

import android.content.Context;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsAbout_Presenter_Factory implements Factory<SettingsAbout.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<Context> appContextProvider;

  public SettingsAbout_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Context> appContextProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SettingsAbout.Presenter get() {
    // Each get() resolves the three providers in argument order and returns a new presenter, so
    // two calls never share one instance.
    return newInstance(appConfigurationProvider.get(), serviceConnectorProvider.get(), appContextProvider.get());
  }

  public static SettingsAbout_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Context> appContextProvider) {
    return new SettingsAbout_Presenter_Factory(appConfigurationProvider, serviceConnectorProvider, appContextProvider);
  }

  public static SettingsAbout.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      Context appContext) {
    // Unlike the module-backed factories, this applies no null check, since a constructor call
    // cannot return null.
    return new SettingsAbout.Presenter(appConfiguration, serviceConnector, appContext);
  }
}
