/*
 * Builds RootControl.Presenter objects from four dependencies: a service connector, a SettingsDao,
 * an OsSettingsStateObservable and a SpapiManager. The constructor and create only store the four
 * Providers. get() resolves each provider and hands the results to newInstance, which calls the
 * presenter constructor. The same parameter order runs through the constructor, create,
 * newInstance and the presenter constructor, so reordering one of them means reordering all of
 * them.
 */
package com.privario.nucleussmart.controls.screen.control;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class RootControl_Presenter_Factory implements Factory<RootControl.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  public RootControl_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  @Override
  public RootControl.Presenter get() {
    // Java evaluates arguments left to right, so the providers are asked in the order connector,
    // settings DAO, observable, manager, and every get() repeats all four lookups.
    return newInstance(
        serviceConnectorProvider.get(),
        settingsDaoProvider.get(),
        osSettingsStateObservableProvider.get(),
        spapiManagerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it stores providers without resolving any of
   * them.
   */
  public static RootControl_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    return new RootControl_Presenter_Factory(
        serviceConnectorProvider,
        settingsDaoProvider,
        osSettingsStateObservableProvider,
        spapiManagerProvider);
  }

  /**
   * Lets a caller that already holds all four objects build a presenter directly, with no Provider
   * involved.
   */
  public static RootControl.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      SettingsDao settingsDao,
      OsSettingsStateObservable osSettingsStateObservable,
      SpapiManager spapiManager) {
    return new RootControl.Presenter(
        serviceConnector, settingsDao, osSettingsStateObservable, spapiManager);
  }
}
