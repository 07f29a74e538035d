/*
 * Builds FirmwareUpdate.Presenter objects from three dependencies: the application-state stream,
 * the notification-state DAO and the service connector. create wraps the three Providers in a
 * factory, and each get call reads all three Providers and calls the Presenter constructor.
 * newInstance calls the same constructor with values the caller passes in.
 */
package com.privario.clientremote.screen.notification;

import com.privario.nucleussmart.core.connection.SpapiService;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.wfu.data.NotificationStateDao;

import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class FirmwareUpdate_Presenter_Factory implements Factory<FirmwareUpdate.Presenter> {
  private final Provider<Observable<ApplicationState>> applicationStateObservableProvider;

  private final Provider<NotificationStateDao> notificationDaoProvider;

  private final Provider<SpapiService.Connector> serviceConnectorProvider;

  public FirmwareUpdate_Presenter_Factory(
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<NotificationStateDao> notificationDaoProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    this.applicationStateObservableProvider = applicationStateObservableProvider;
    this.notificationDaoProvider = notificationDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  /**
   * Each call returns a new Presenter and reads every Provider again. The arguments follow the
   * constructor's parameter order, so changing that order in the constructor means changing this
   * call too.
   */
  @Override
  public FirmwareUpdate.Presenter get() {
    return new FirmwareUpdate.Presenter(applicationStateObservableProvider.get(), notificationDaoProvider.get(), serviceConnectorProvider.get());
  }

  public static FirmwareUpdate_Presenter_Factory create(
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<NotificationStateDao> notificationDaoProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider) {
    return new FirmwareUpdate_Presenter_Factory(applicationStateObservableProvider, notificationDaoProvider, serviceConnectorProvider);
  }

  /**
   * Takes ready values instead of Providers, so no Provider lookup happens here.
   */
  public static FirmwareUpdate.Presenter newInstance(
      Observable<ApplicationState> applicationStateObservable,
      NotificationStateDao notificationDao,
      SpapiService.Connector serviceConnector) {
    return new FirmwareUpdate.Presenter(applicationStateObservable, notificationDao, serviceConnector);
  }
}
