/*
 * Builds PairingList.Presenter objects for Dagger from application configuration, a
 * BaseSpapiService connector, a SpapiManager and a DaoCleaner. The constructor and create only
 * keep the four providers. On every call, get() resolves them in that order and passes the results
 * to newInstance, which constructs a new presenter. Because each dependency arrives through a
 * Provider, its lifetime is set by its own binding rather than by this factory.
 */
package com.privario.nucleussmart.pairing.screen;

import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingList_Presenter_Factory implements Factory<PairingList.Presenter> {
  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SpapiManager> scannerProvider;

  private final Provider<DaoCleaner> daoCleanerProvider;

  public PairingList_Presenter_Factory(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> scannerProvider,
      Provider<DaoCleaner> daoCleanerProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.scannerProvider = scannerProvider;
    this.daoCleanerProvider = daoCleanerProvider;
  }

  @Override
  public PairingList.Presenter get() {
    // The argument order matches newInstance: configuration, connector, manager, cleaner. Each
    // type is distinct, so a reordering would be a compile error rather than a silent mix-up.
    return newInstance(
        appConfigurationProvider.get(),
        serviceConnectorProvider.get(),
        scannerProvider.get(),
        daoCleanerProvider.get());
  }

  public static PairingList_Presenter_Factory create(
      Provider<ApplicationConfiguration> appConfigurationProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SpapiManager> scannerProvider,
      Provider<DaoCleaner> daoCleanerProvider) {
    return new PairingList_Presenter_Factory(
        appConfigurationProvider,
        serviceConnectorProvider,
        scannerProvider,
        daoCleanerProvider);
  }

  public static PairingList.Presenter newInstance(
      ApplicationConfiguration appConfiguration,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      SpapiManager scanner,
      DaoCleaner daoCleaner) {
    // Hands its arguments straight to the presenter constructor, unchanged and in the same order.
    return new PairingList.Presenter(appConfiguration, serviceConnector, scanner, daoCleaner);
  }
}
