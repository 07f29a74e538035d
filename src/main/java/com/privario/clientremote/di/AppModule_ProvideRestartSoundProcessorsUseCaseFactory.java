/*
 * Builds the SoundProcessorRestarter use case from an SpapiConnectorHelper and a
 * RemoteAssistAnalyticsLogger. The constructor only stores the two Providers. get() resolves both
 * and passes them to the module's provideRestartSoundProcessorsUseCase through the static method.
 * The logger Provider can be fed from the module's own logger binding.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;
import com.privario.sabretooth.service.SpapiConnectorHelper;
import com.privario.sabretooth.usecase.SoundProcessorRestarter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AppModule_ProvideRestartSoundProcessorsUseCaseFactory implements Factory<SoundProcessorRestarter> {
  private final AppModule module;

  private final Provider<SpapiConnectorHelper> connectorHelperProvider;

  /**
   * Analytics logger Provider. Resolved after the connector helper whenever get() runs.
   */
  private final Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider;

  public AppModule_ProvideRestartSoundProcessorsUseCaseFactory(AppModule module,
      Provider<SpapiConnectorHelper> connectorHelperProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    this.module = module;
    this.connectorHelperProvider = connectorHelperProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public SoundProcessorRestarter get() {
    // The connector helper is resolved before the logger, so if the helper's Provider throws, the
    // logger is never requested.
    return provideRestartSoundProcessorsUseCase(module, connectorHelperProvider.get(), analyticsLoggerProvider.get());
  }

  public static AppModule_ProvideRestartSoundProcessorsUseCaseFactory create(AppModule module,
      Provider<SpapiConnectorHelper> connectorHelperProvider,
      Provider<RemoteAssistAnalyticsLogger> analyticsLoggerProvider) {
    return new AppModule_ProvideRestartSoundProcessorsUseCaseFactory(module, connectorHelperProvider, analyticsLoggerProvider);
  }

  public static SoundProcessorRestarter provideRestartSoundProcessorsUseCase(AppModule instance,
      SpapiConnectorHelper connectorHelper, RemoteAssistAnalyticsLogger analyticsLogger) {
    // Throws NullPointerException if the module returns no restarter.
    return Preconditions.checkNotNullFromProvides(instance.provideRestartSoundProcessorsUseCase(connectorHelper, analyticsLogger));
  }
}
