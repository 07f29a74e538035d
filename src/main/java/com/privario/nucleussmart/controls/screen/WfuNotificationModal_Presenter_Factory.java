/*
 * Builds WfuNotificationModal.Presenter objects from four dependencies: the application
 * configuration, the notification-state DAO, the service connector and the analytics logger.
 * create stores a Provider for each dependency. get reads all four Providers and passes the
 * results to the Presenter constructor. newInstance does the same with values the caller already
 * holds.
 */
package com.privario.nucleussmart.controls.screen;

import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger;
import com.privario.nucleussmart.core.connection.SpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.wfu.data.NotificationStateDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WfuNotificationModal_Presenter_Factory implements Factory<WfuNotificationModal.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<NotificationStateDao> notificationDaoProvider;

  private final Provider<SpapiService.Connector> serviceConnectorProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public WfuNotificationModal_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<NotificationStateDao> notificationDaoProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.notificationDaoProvider = notificationDaoProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Each call creates a new Presenter and asks every Provider again, in the order configuration,
   * DAO, connector, logger. That is the constructor's parameter order.
   */
  @Override
  public WfuNotificationModal.Presenter get() {
    return new WfuNotificationModal.Presenter(appConfigurationProvider.get(), notificationDaoProvider.get(), serviceConnectorProvider.get(), analyticsLoggerProvider.get());
  }

  public static WfuNotificationModal_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<NotificationStateDao> notificationDaoProvider,
      Provider<SpapiService.Connector> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new WfuNotificationModal_Presenter_Factory(appConfigurationProvider, notificationDaoProvider, serviceConnectorProvider, analyticsLoggerProvider);
  }

  /**
   * Calls the same constructor as get but with values supplied directly. It performs no null
   * checks of its own.
   */
  public static WfuNotificationModal.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      NotificationStateDao notificationDao,
      SpapiService.Connector serviceConnector,
      AnalyticsLogger analyticsLogger) {
    return new WfuNotificationModal.Presenter(appConfiguration, notificationDao, serviceConnector, analyticsLogger);
  }
}
