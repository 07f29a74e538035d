/*
 * Creates SettingsDiagnostics.Presenter instances wired with an ApplicationConfiguration, a
 * DiagnosticsFileSender, a NetworkConnectivity, a BaseSpapiService connector, an AnalyticsLogger
 * and a Cds. The constructor and create only store providers. get() resolves every provider and
 * forwards the results to newInstance, which builds the presenter. newInstance can be called on
 * its own with instances that already exist.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.cds.Cds;
import com.privario.nucleussmart.settings.util.AnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.NetworkConnectivity;
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsDiagnostics_Presenter_Factory implements Factory<SettingsDiagnostics.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  /**
   * Like the other fields, the file sender and service connector providers are read only in get().
   * Holding a Provider rather than an instance defers their construction until a presenter is
   * requested.
   */
  private final Provider<DiagnosticsFileSender> fileSenderProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<Cds> cdsProvider;

  public SettingsDiagnostics_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<DiagnosticsFileSender> fileSenderProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<Cds> cdsProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.fileSenderProvider = fileSenderProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public SettingsDiagnostics.Presenter get() {
    // Resolution runs left to right across the six providers, configuration first and Cds last,
    // and each call builds a new presenter. An exception from any provider stops the call before
    // construction.
    return newInstance(appConfigurationProvider.get(), fileSenderProvider.get(), networkConnectivityProvider.get(), serviceConnectorProvider.get(), analyticsLoggerProvider.get(), cdsProvider.get());
  }

  public static SettingsDiagnostics_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<DiagnosticsFileSender> fileSenderProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<Cds> cdsProvider) {
    return new SettingsDiagnostics_Presenter_Factory(appConfigurationProvider, fileSenderProvider, networkConnectivityProvider, serviceConnectorProvider, analyticsLoggerProvider, cdsProvider);
  }

  public static SettingsDiagnostics.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      DiagnosticsFileSender fileSender,
      NetworkConnectivity networkConnectivity,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      AnalyticsLogger analyticsLogger,
      Cds cds) {
    // Arguments pass straight to the presenter constructor in the same order, with no null check,
    // since a constructor call cannot yield null.
    return new SettingsDiagnostics.Presenter(appConfiguration, fileSender, networkConnectivity, serviceConnector, analyticsLogger, cds);
  }
}
