/*
 * Builds the processor-settings Presenter for Dagger from five injected providers. create and the
 * constructor only store the providers, and none is resolved until get runs. get resolves every
 * provider at call time and hands the results to newInstance, which passes them positionally to
 * the Presenter constructor.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.settings.util.AnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.spapi.SpapiDeviceTokenManager;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import io.reactivex.Single;

import javax.inject.Provider;

/**
 * Holds one provider per Presenter constructor argument, in the same order as that constructor.
 */
@DaggerGenerated
public final class SettingsProcessorSettings_Presenter_Factory implements Factory<SettingsProcessorSettings.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  private final Provider<DaoCleaner> daoCleanerProvider;

  /**
   * The device token manager stays wrapped in a Single, so the Presenter receives the Single
   * itself rather than a resolved manager.
   */
  private final Provider<Single<SpapiDeviceTokenManager>> deviceTokenManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SettingsProcessorSettings_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<Single<SpapiDeviceTokenManager>> deviceTokenManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.spapiManagerProvider = spapiManagerProvider;
    this.daoCleanerProvider = daoCleanerProvider;
    this.deviceTokenManagerProvider = deviceTokenManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Each call resolves all five providers in constructor order and returns a new Presenter;
   * whether the dependencies are shared between calls depends on the bindings behind the
   * providers.
   */
  @Override
  public SettingsProcessorSettings.Presenter get() {
    return newInstance(serviceConnectorProvider.get(), spapiManagerProvider.get(), daoCleanerProvider.get(), deviceTokenManagerProvider.get(), analyticsLoggerProvider.get());
  }

  public static SettingsProcessorSettings_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> spapiManagerProvider,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<Single<SpapiDeviceTokenManager>> deviceTokenManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SettingsProcessorSettings_Presenter_Factory(serviceConnectorProvider, spapiManagerProvider, daoCleanerProvider, deviceTokenManagerProvider, analyticsLoggerProvider);
  }

  /**
   * Values are passed positionally, so this parameter order must match the Presenter constructor
   * exactly.
   */
  public static SettingsProcessorSettings.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, SpapiManager spapiManager,
      DaoCleaner daoCleaner, Single<SpapiDeviceTokenManager> deviceTokenManager,
      AnalyticsLogger analyticsLogger) {
    return new SettingsProcessorSettings.Presenter(serviceConnector, spapiManager, daoCleaner, deviceTokenManager, analyticsLogger);
  }
}
