/*
 * Creates SettingsFirmwareUpdate.Presenter instances from a SpapiManager, a connector typed for
 * WfuSpapiService and an AnalyticsLogger. The connector's type argument is WfuSpapiService rather
 * than the BaseSpapiService used by the other settings presenters, so this factory needs a binding
 * for that specific parameterized type. get() resolves the providers and delegates to newInstance.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.nucleussmart.settings.util.AnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.spapi.SpapiManager;
import com.privario.wfu.connection.WfuSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsFirmwareUpdate_Presenter_Factory implements Factory<SettingsFirmwareUpdate.Presenter> {
  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SettingsFirmwareUpdate_Presenter_Factory(
      Provider<SpapiManager> spapiManagerProvider,
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.spapiManagerProvider = spapiManagerProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public SettingsFirmwareUpdate.Presenter get() {
    // Each call resolves the manager, connector and logger in that order and returns a new
    // presenter. Nothing is kept between calls.
    return newInstance(spapiManagerProvider.get(), serviceConnectorProvider.get(), analyticsLoggerProvider.get());
  }

  public static SettingsFirmwareUpdate_Presenter_Factory create(
      Provider<SpapiManager> spapiManagerProvider,
      Provider<BaseSpapiService.Connector<WfuSpapiService>> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SettingsFirmwareUpdate_Presenter_Factory(spapiManagerProvider, serviceConnectorProvider, analyticsLoggerProvider);
  }

  public static SettingsFirmwareUpdate.Presenter newInstance(
      SpapiManager spapiManager,
      BaseSpapiService.Connector<WfuSpapiService> serviceConnector,
      AnalyticsLogger analyticsLogger) {
    // newInstance bypasses the providers entirely, so code that already holds the three instances
    // can build a presenter without any Provider.
    return new SettingsFirmwareUpdate.Presenter(spapiManager, serviceConnector, analyticsLogger);
  }
}
