/*
 * Builds FirmwareUpdate.Presenter instances for Dagger by pulling an application-state Observable,
 * a WfuNotificationStateDao and a WfuSpapiService connector from three providers. The providers
 * are stored once at construction. Each get() asks every provider afresh and hands the results to
 * the Presenter constructor, so no Presenter is cached here. create() is a static route to the
 * same constructor, and newInstance() skips the providers for callers that already hold the three
 * dependencies.
 */
package com.privario.nucleussmart.core.screen.notification;

import com.privario.nucleussmart.core.screen.notification.FirmwareUpdate.Presenter;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.wfu.connection.WfuSpapiService;
import com.privario.wfu.data.WfuNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class FirmwareUpdate_Presenter_Factory implements Factory<Presenter> {
  /**
   * Only get() calls this provider; the constructor never does, so it is resolved lazily on each
   * request.
   */
  private final Provider<Observable<ApplicationState>> applicationStateObservableProvider;

  private final Provider<WfuNotificationStateDao> notificationDaoProvider;

  private final Provider<Connector<WfuSpapiService>> serviceConnectorProvider;

  public FirmwareUpdate_Presenter_Factory(
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<WfuNotificationStateDao> notificationDaoProvider,
      Provider<Connector<WfuSpapiService>> serviceConnectorProvider) {
    this.applicationStateObservableProvider = applicationStateObservableProvider;
    this.notificationDaoProvider = notificationDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public Presenter get() {
    // Java evaluates arguments left to right, so the providers are queried in field order, and a
    // new Presenter is returned on every call.
    return new Presenter(
        applicationStateObservableProvider.get(),
        notificationDaoProvider.get(),
        serviceConnectorProvider.get());
  }

  public static FirmwareUpdate_Presenter_Factory create(
      Provider<Observable<ApplicationState>> applicationStateObservableProvider,
      Provider<WfuNotificationStateDao> notificationDaoProvider,
      Provider<Connector<WfuSpapiService>> serviceConnectorProvider) {
    return new FirmwareUpdate_Presenter_Factory(
        applicationStateObservableProvider, notificationDaoProvider, serviceConnectorProvider);
  }

  /** Proxies {@link FirmwareUpdate.Presenter#Presenter} */
  public static Presenter newInstance(
      Observable<ApplicationState> applicationStateObservable,
      WfuNotificationStateDao notificationDao,
      Connector<WfuSpapiService> serviceConnector) {
    return new Presenter(applicationStateObservable, notificationDao, serviceConnector);
  }
}
