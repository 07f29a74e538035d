/*
 * Supplies the demo-mode RemoteCheckDao, built by the demo core module from a service connector.
 * get() resolves the connector from its Provider at call time. It hands the connector, with the
 * stored module, to provideRemoteCheckDao, which throws NullPointerException if the module returns
 * null. Only the connector is needed here, unlike the real-mode DAO factory with its five inputs.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DemoModeCoreModule_ProvideRemoteCheckDaoFactory implements Factory<RemoteCheckDao> {
  private final DemoModeCoreModule module;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  public DemoModeCoreModule_ProvideRemoteCheckDaoFactory(DemoModeCoreModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    this.module = module;
    this.serviceConnectorProvider = serviceConnectorProvider;
  }

  @Override
  public RemoteCheckDao get() {
    return provideRemoteCheckDao(module, serviceConnectorProvider.get());
  }

  public static DemoModeCoreModule_ProvideRemoteCheckDaoFactory create(
      DemoModeCoreModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider) {
    return new DemoModeCoreModule_ProvideRemoteCheckDaoFactory(module, serviceConnectorProvider);
  }

  /**
   * Callable directly with an already resolved connector, bypassing the Provider; the null check
   * on the module's result still applies.
   */
  public static RemoteCheckDao provideRemoteCheckDao(DemoModeCoreModule instance,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCheckDao(serviceConnector));
  }
}
