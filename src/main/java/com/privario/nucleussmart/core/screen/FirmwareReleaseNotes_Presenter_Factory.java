/*
 * Creates FirmwareReleaseNotes.Presenter for Dagger from a connector for BaseSpapiService and a
 * FirmwareUpdateStateDao. get resolves both providers and forwards them to newInstance, which
 * calls the presenter constructor. create only stores the providers.
 */
package com.privario.nucleussmart.core.screen;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.connection.BaseSpapiService.Connector;
import com.privario.wfu.data.FirmwareUpdateStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FirmwareReleaseNotes_Presenter_Factory implements Factory<FirmwareReleaseNotes.Presenter> {
  private final Provider<Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider;

  public FirmwareReleaseNotes_Presenter_Factory(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.firmwareUpdateStateDaoProvider = firmwareUpdateStateDaoProvider;
  }

  @Override
  public FirmwareReleaseNotes.Presenter get() {
    // Both providers are resolved on every call, and a new presenter is returned each time.
    return newInstance(serviceConnectorProvider.get(), firmwareUpdateStateDaoProvider.get());
  }

  /**
   * Storing providers rather than values delays resolving the connector and DAO until get runs.
   */
  public static FirmwareReleaseNotes_Presenter_Factory create(
      Provider<Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider) {
    return new FirmwareReleaseNotes_Presenter_Factory(serviceConnectorProvider, firmwareUpdateStateDaoProvider);
  }

  /**
   * Builds the presenter from values already in hand; argument order matches the constructor.
   */
  public static FirmwareReleaseNotes.Presenter newInstance(
      Connector<BaseSpapiService> serviceConnector, FirmwareUpdateStateDao firmwareUpdateStateDao) {
    return new FirmwareReleaseNotes.Presenter(serviceConnector, firmwareUpdateStateDao);
  }
}
