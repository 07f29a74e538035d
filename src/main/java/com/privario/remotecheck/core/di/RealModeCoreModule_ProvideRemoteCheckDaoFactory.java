/*
 * Assembles the real-mode RemoteCheckDao from five collaborators: a Cds, a ProcessorDao, an
 * AtlasAccountDao, a FrameworkDependency and a service connector. Each is held as a Provider and
 * resolved only inside get(), one call per Provider per get(). A later get() therefore asks every
 * Provider again rather than reusing earlier values. The resolved values go, with the stored
 * module, to the static provideRemoteCheckDao, which passes them to the module in the same order
 * and throws NullPointerException if the module returns null.
 */
package com.privario.remotecheck.core.di;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RealModeCoreModule_ProvideRemoteCheckDaoFactory implements Factory<RemoteCheckDao> {
  private final RealModeCoreModule module;

  private final Provider<Cds> cdsProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<AtlasAccountDao> accountDaoProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  /**
   * The constructor and create() take the Providers in the same order in which
   * provideRemoteCheckDao takes the resolved values, which lets get() pass them straight through.
   */
  public RealModeCoreModule_ProvideRemoteCheckDaoFactory(RealModeCoreModule module,
      Provider<Cds> cdsProvider, Provider<ProcessorDao> processorDaoProvider,
      Provider<AtlasAccountDao> accountDaoProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.spapiConnectorProvider = spapiConnectorProvider;
  }

  @Override
  public RemoteCheckDao get() {
    // Java evaluates these arguments left to right, cds first and the connector last. If one
    // Provider throws, those after it are not queried and the module is never called.
    return provideRemoteCheckDao(module, cdsProvider.get(), processorDaoProvider.get(), accountDaoProvider.get(), frameworkDependencyProvider.get(), spapiConnectorProvider.get());
  }

  public static RealModeCoreModule_ProvideRemoteCheckDaoFactory create(RealModeCoreModule module,
      Provider<Cds> cdsProvider, Provider<ProcessorDao> processorDaoProvider,
      Provider<AtlasAccountDao> accountDaoProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider) {
    return new RealModeCoreModule_ProvideRemoteCheckDaoFactory(module, cdsProvider, processorDaoProvider, accountDaoProvider, frameworkDependencyProvider, spapiConnectorProvider);
  }

  /**
   * Usable with already resolved values when no Providers are at hand; the module's result is
   * still checked for null.
   */
  public static RemoteCheckDao provideRemoteCheckDao(RealModeCoreModule instance, Cds cds,
      ProcessorDao processorDao, AtlasAccountDao accountDao,
      FrameworkDependency frameworkDependency, BaseSpapiService.Connector<BaseSpapiService> spapiConnector) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCheckDao(cds, processorDao, accountDao, frameworkDependency, spapiConnector));
  }
}
