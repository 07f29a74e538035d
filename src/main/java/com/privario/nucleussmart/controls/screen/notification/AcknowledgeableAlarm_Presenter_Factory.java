/*
 * Creates AcknowledgeableAlarm.Presenter instances from a SettingsDao, an Observable of
 * ApplicationState and a service connector. The three Providers are stored by the constructor or
 * by create and are resolved only inside get(). get() passes the resolved objects to newInstance
 * in the same order the presenter constructor takes them.
 */
package com.privario.nucleussmart.controls.screen.notification;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class AcknowledgeableAlarm_Presenter_Factory implements Factory<AcknowledgeableAlarm.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  /**
   * Supplies the ApplicationState stream itself rather than a current value. This factory never
   * subscribes to it; it only forwards the Observable.
   */
  private final Provider<Observable<ApplicationState>> applicationStateObservableProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public AcknowledgeableAlarm_Presenter_Factory(
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
    this.applicationStateObservableProvider = applicationStateObservableProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public AcknowledgeableAlarm.Presenter get() {
    // Each call resolves the settings DAO, then the state observable, then the connector
    // (left-to-right argument evaluation), and builds a new presenter from them.
    return newInstance(
        settingsDaoProvider.get(),
        applicationStateObservableProvider.get(),
        serviceConnectorProvider.get());
  }

  public static AcknowledgeableAlarm_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new AcknowledgeableAlarm_Presenter_Factory(
        settingsDaoProvider,
        applicationStateObservableProvider,
        serviceConnectorProvider);
  }

  /**
   * Direct construction path that needs no providers; the argument order must match the presenter
   * constructor exactly.
   */
  public static AcknowledgeableAlarm.Presenter newInstance(
      SettingsDao settingsDao,
      Observable<ApplicationState> applicationStateObservable,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new AcknowledgeableAlarm.Presenter(settingsDao, applicationStateObservable, serviceConnector);
  }
}
