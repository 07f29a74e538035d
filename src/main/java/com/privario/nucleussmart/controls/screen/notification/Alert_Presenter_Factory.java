/*
 * Produces Alert.Presenter instances from a SettingsDao, an Observable of ApplicationState and a
 * service connector. Construction is split into two steps: the constructor or create only records
 * the Providers, and get() resolves them and delegates to newInstance, which invokes the presenter
 * constructor.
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
public final class Alert_Presenter_Factory implements Factory<Alert.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  /**
   * Holds a Provider of the ApplicationState stream; the Observable object is handed to the
   * presenter as is, and this factory does not subscribe to it.
   */
  private final Provider<Observable<ApplicationState>> applicationStateObservableProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public Alert_Presenter_Factory(
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
    this.applicationStateObservableProvider = applicationStateObservableProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public Alert.Presenter get() {
    // The providers are consulted fresh on every call, in argument order, and the results go
    // straight to newInstance.
    return newInstance(
        settingsDaoProvider.get(),
        applicationStateObservableProvider.get(),
        serviceConnectorProvider.get());
  }

  public static Alert_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new Alert_Presenter_Factory(
        settingsDaoProvider,
        applicationStateObservableProvider,
        serviceConnectorProvider);
  }

  /**
   * Builds a presenter from objects the caller already has; get() uses this same method, so both
   * paths stay identical.
   */
  public static Alert.Presenter newInstance(
      SettingsDao settingsDao,
      Observable<ApplicationState> applicationStateObservable,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return new Alert.Presenter(settingsDao, applicationStateObservable, serviceConnector);
  }
}
