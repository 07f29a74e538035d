/*
 * Creates SettingsNotifications.Presenter instances from a BaseSpapiService connector and a
 * SettingsDao. The providers are stored at construction, resolved only when get() runs, and handed
 * to newInstance. newInstance can also be called directly with ready instances.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsNotifications_Presenter_Factory implements Factory<SettingsNotifications.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public SettingsNotifications_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public SettingsNotifications.Presenter get() {
    // The connector is resolved first and the DAO second, on every call. A new presenter is
    // returned each time, so separate calls never share a presenter.
    return newInstance(serviceConnectorProvider.get(), settingsDaoProvider.get());
  }

  public static SettingsNotifications_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    return new SettingsNotifications_Presenter_Factory(serviceConnectorProvider, settingsDaoProvider);
  }

  public static SettingsNotifications.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, SettingsDao settingsDao) {
    // No null check happens here, and the presenter receives the arguments as given.
    return new SettingsNotifications.Presenter(serviceConnector, settingsDao);
  }
}
