/*
 * Supplies an ErrorStateManager from AppModule.provideErrorStateManager, given a DaoCleaner and a
 * SpapiManager. DaoCleaner is the type produced by the DaoCleaner factory in this package. get()
 * resolves the cleaner first and then the manager, and passes both with the module to the static
 * proxy, which rejects a null result.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.core.manager.ErrorStateManager;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideErrorStateManagerFactory
    implements Factory<ErrorStateManager> {
  private final AppModule module;

  /**
   * Every get() asks this provider for a DaoCleaner. That may in turn resolve all of that
   * cleaner's own inputs, depending on how the DaoCleaner binding is provided.
   */
  private final Provider<DaoCleaner> daoCleanerProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  public AppModule_ProvideErrorStateManagerFactory(
      AppModule module,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    this.module = module;
    this.daoCleanerProvider = daoCleanerProvider;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  @Override
  public ErrorStateManager get() {
    // The DaoCleaner is resolved before the SpapiManager. If the cleaner's provider throws, the
    // SpapiManager is never requested.
    return provideErrorStateManager(module, daoCleanerProvider.get(), spapiManagerProvider.get());
  }

  public static AppModule_ProvideErrorStateManagerFactory create(
      AppModule module,
      Provider<DaoCleaner> daoCleanerProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    return new AppModule_ProvideErrorStateManagerFactory(
        module, daoCleanerProvider, spapiManagerProvider);
  }

  /** Proxies {@link AppModule#provideErrorStateManager(DaoCleaner, SpapiManager)}. */
  public static ErrorStateManager provideErrorStateManager(
      AppModule instance, DaoCleaner daoCleaner, SpapiManager spapiManager) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideErrorStateManager(daoCleaner, spapiManager));
  }
}
