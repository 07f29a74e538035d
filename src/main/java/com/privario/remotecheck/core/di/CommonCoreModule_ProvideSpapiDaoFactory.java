/*
 * Supplies the SpapiDao binding by resolving a connector and a RemoteCheckDao from their providers
 * and passing both to CommonCoreModule.provideSpapiDao. create builds the factory, get resolves
 * both inputs on each call, and the static provideSpapiDao invokes the module and rejects a null
 * result.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.data.SpapiDao;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CommonCoreModule_ProvideSpapiDaoFactory implements Factory<SpapiDao> {
  private final CommonCoreModule module;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  /**
   * Supplies the RemoteCheckDao that the SpapiDao is built on, the same type the Presenter factory
   * also requests.
   */
  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  public CommonCoreModule_ProvideSpapiDaoFactory(CommonCoreModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    this.module = module;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
  }

  @Override
  public SpapiDao get() {
    // The connector is resolved before the RemoteCheckDao because arguments evaluate left to
    // right. No SpapiDao is cached, so each call asks the module again.
    return provideSpapiDao(module, serviceConnectorProvider.get(), remoteCheckDaoProvider.get());
  }

  public static CommonCoreModule_ProvideSpapiDaoFactory create(CommonCoreModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider) {
    return new CommonCoreModule_ProvideSpapiDaoFactory(module, serviceConnectorProvider, remoteCheckDaoProvider);
  }

  public static SpapiDao provideSpapiDao(CommonCoreModule instance,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, RemoteCheckDao remoteCheckDao) {
    // Throws a NullPointerException if the module method returns null, so callers of get() never
    // receive a null SpapiDao.
    return Preconditions.checkNotNullFromProvides(instance.provideSpapiDao(serviceConnector, remoteCheckDao));
  }
}
