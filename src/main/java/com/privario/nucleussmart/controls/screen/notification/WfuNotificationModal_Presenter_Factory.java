/*
 * Creates WfuNotificationModal.Presenter instances from a WfuNotificationStateDao, a service
 * connector typed for WfuSpapiService, and an AnalyticsLogger. The constructor and create store
 * the three Providers. get() resolves them in declaration order and passes the results through
 * newInstance to the presenter constructor.
 */
package com.privario.nucleussmart.controls.screen.notification;

import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.wfu.connection.WfuSpapiService;
import com.privario.wfu.data.WfuNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class WfuNotificationModal_Presenter_Factory implements Factory<WfuNotificationModal.Presenter> {
  private final Provider<WfuNotificationStateDao> notificationDaoProvider;

  /**
   * Unlike the other presenters' connectors, this one is parameterized with WfuSpapiService, so it
   * needs a binding for BaseSpapiService.Connector<WfuSpapiService>; a connector for plain
   * BaseSpapiService would not satisfy it.
   */
  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public WfuNotificationModal_Presenter_Factory(
      Provider<WfuNotificationStateDao> notificationDaoProvider,
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.notificationDaoProvider = notificationDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public WfuNotificationModal.Presenter get() {
    // Every call resolves the DAO, then the connector, then the logger, and constructs a new
    // presenter from them.
    return newInstance(
        notificationDaoProvider.get(),
        serviceConnectorProvider.get(),
        analyticsLoggerProvider.get());
  }

  public static WfuNotificationModal_Presenter_Factory create(
      Provider<WfuNotificationStateDao> notificationDaoProvider,
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new WfuNotificationModal_Presenter_Factory(
        notificationDaoProvider,
        serviceConnectorProvider,
        analyticsLoggerProvider);
  }

  /**
   * Builds the presenter directly from the three objects, in the order the presenter constructor
   * expects.
   */
  public static WfuNotificationModal.Presenter newInstance(
      WfuNotificationStateDao notificationDao,
      BaseSpapiService.Connector<WfuSpapiService> serviceConnector,
      AnalyticsLogger analyticsLogger) {
    return new WfuNotificationModal.Presenter(notificationDao, serviceConnector, analyticsLogger);
  }
}
