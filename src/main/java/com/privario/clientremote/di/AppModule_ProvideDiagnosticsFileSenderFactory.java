/*
 * Supplies a DiagnosticsFileSender from AppModule.provideDiagnosticsFileSender, using three
 * inputs: the service connector, the ApplicationConfiguration and a Cds. get() resolves these
 * providers in that order and passes the values with the module to the static proxy. The proxy
 * checks the result for null. No instance is retained, so every get() builds through the module
 * again.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideDiagnosticsFileSenderFactory
    implements Factory<DiagnosticsFileSender> {
  private final AppModule module;

  /**
   * Uses the same generic connector type as the DaoCleaner factory in this package: a Connector of
   * BaseSpapiService.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Cds> cdsProvider;

  public AppModule_ProvideDiagnosticsFileSenderFactory(
      AppModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Cds> cdsProvider) {
    // Only stores the module and the three providers. No dependency is resolved yet.
    this.module = module;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DiagnosticsFileSender get() {
    // Arguments resolve in the order connector, configuration, Cds. A failure in an earlier
    // provider skips the later ones and the module call.
    return provideDiagnosticsFileSender(
        module, serviceConnectorProvider.get(), appConfigurationProvider.get(), cdsProvider.get());
  }

  public static AppModule_ProvideDiagnosticsFileSenderFactory create(
      AppModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<Cds> cdsProvider) {
    return new AppModule_ProvideDiagnosticsFileSenderFactory(
        module, serviceConnectorProvider, appConfigurationProvider, cdsProvider);
  }

  /**
   * Proxies {@link AppModule#provideDiagnosticsFileSender(
   * BaseSpapiService.Connector, ApplicationConfiguration, Cds)}.
   */
  public static DiagnosticsFileSender provideDiagnosticsFileSender(
      AppModule instance,
      BaseSpapiService.Connector<BaseSpapiService> connector,
      ApplicationConfiguration appConfiguration,
      Cds cds) {
    // The proxy parameter is named connector, but it is the same value that
    // serviceConnectorProvider supplies. A null result from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        instance.provideDiagnosticsFileSender(connector, appConfiguration, cds));
  }
}
