/*
 * Supplies a DiagnosticsFileSender built by DemoAppModule.provideDiagnosticsFileSender from a
 * service connector, the ApplicationConfiguration and Cds. The three providers are stored
 * unresolved and fetched only in get(). get() passes them to the static method, which calls the
 * module and rejects null. Each get() repeats the whole sequence, because nothing is cached.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDiagnosticsFileSenderFactory implements Factory<DiagnosticsFileSender> {
  private final DemoAppModule module;

  // Typed Connector<BaseSpapiService>, the same parameterized type the DaoCleaner factory asks
  // for. It is not the Connector<WfuSpapiService> type.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<Cds> cdsProvider;

  public DemoAppModule_ProvideDiagnosticsFileSenderFactory(DemoAppModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider, Provider<Cds> cdsProvider) {
    this.module = module;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DiagnosticsFileSender get() {
    // Resolves serviceConnector, then appConfiguration, then cds. A provider that throws stops the
    // sequence before the module runs.
    return provideDiagnosticsFileSender(module, serviceConnectorProvider.get(), appConfigurationProvider.get(), cdsProvider.get());
  }

  public static DemoAppModule_ProvideDiagnosticsFileSenderFactory create(DemoAppModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<ApplicationConfiguration> appConfigurationProvider, Provider<Cds> cdsProvider) {
    return new DemoAppModule_ProvideDiagnosticsFileSenderFactory(module, serviceConnectorProvider, appConfigurationProvider, cdsProvider);
  }

  public static DiagnosticsFileSender provideDiagnosticsFileSender(DemoAppModule module,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      ApplicationConfiguration appConfiguration, Cds cds) {
    // Throws a NullPointerException if the module returns null, so a DiagnosticsFileSender
    // obtained through this class is never null.
    return Preconditions.checkNotNullFromProvides(module.provideDiagnosticsFileSender(serviceConnector, appConfiguration, cds));
  }
}
