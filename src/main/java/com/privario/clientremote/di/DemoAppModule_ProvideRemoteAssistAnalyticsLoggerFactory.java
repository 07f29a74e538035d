/*
 * Builds a RemoteAssistAnalyticsLogger from DemoAppModule and an AnalyticsAdapter. On each get(),
 * the factory first resolves the adapter from its provider and then passes it to the module
 * method, whose non-null result is returned. The adapter is not resolved until get() runs.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DemoAppModule_ProvideRemoteAssistAnalyticsLoggerFactory implements Factory<RemoteAssistAnalyticsLogger> {
  private final DemoAppModule module;

  /**
   * The adapter is held as a Provider and not as a value, so it is resolved each time get() runs
   * rather than once at construction.
   */
  private final Provider<AnalyticsAdapter> adapterProvider;

  public DemoAppModule_ProvideRemoteAssistAnalyticsLoggerFactory(DemoAppModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public RemoteAssistAnalyticsLogger get() {
    // The adapter provider is queried on every call, so an unscoped adapter binding yields a new
    // adapter for each logger requested.
    return provideRemoteAssistAnalyticsLogger(module, adapterProvider.get());
  }

  public static DemoAppModule_ProvideRemoteAssistAnalyticsLoggerFactory create(DemoAppModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    return new DemoAppModule_ProvideRemoteAssistAnalyticsLoggerFactory(module, adapterProvider);
  }

  public static RemoteAssistAnalyticsLogger provideRemoteAssistAnalyticsLogger(DemoAppModule instance,
      AnalyticsAdapter adapter) {
    // Takes an adapter that is already resolved, so a caller holding the module can build a logger
    // without any Provider, and a null logger throws here.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteAssistAnalyticsLogger(adapter));
  }
}
