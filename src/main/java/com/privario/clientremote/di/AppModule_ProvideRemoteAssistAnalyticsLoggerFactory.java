/*
 * Builds a RemoteAssistAnalyticsLogger around an AnalyticsAdapter. The adapter Provider is
 * resolved on each get() and handed to the module's provideRemoteAssistAnalyticsLogger. Together
 * with the restart factory, this logger feeds the restart use case.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideRemoteAssistAnalyticsLoggerFactory implements Factory<RemoteAssistAnalyticsLogger> {
  private final AppModule module;

  /**
   * Held as a Provider, so the adapter is created only when a logger is requested.
   */
  private final Provider<AnalyticsAdapter> adapterProvider;

  public AppModule_ProvideRemoteAssistAnalyticsLoggerFactory(AppModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public RemoteAssistAnalyticsLogger get() {
    // A new adapter lookup happens on every call. Whether it returns the same adapter depends on
    // the Provider supplied.
    return provideRemoteAssistAnalyticsLogger(module, adapterProvider.get());
  }

  public static AppModule_ProvideRemoteAssistAnalyticsLoggerFactory create(AppModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    return new AppModule_ProvideRemoteAssistAnalyticsLoggerFactory(module, adapterProvider);
  }

  public static RemoteAssistAnalyticsLogger provideRemoteAssistAnalyticsLogger(AppModule instance,
      AnalyticsAdapter adapter) {
    // A null logger from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteAssistAnalyticsLogger(adapter));
  }
}
