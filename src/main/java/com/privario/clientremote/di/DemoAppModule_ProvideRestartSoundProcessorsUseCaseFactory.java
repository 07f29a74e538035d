/*
 * Builds a SoundProcessorRestarter from DemoAppModule using an SpapiConnectorHelper and a
 * RemoteAssistAnalyticsLogger. Both dependencies are held as Providers and resolved on each get(),
 * connector helper first and logger second, then passed in that order to the module method. The
 * result must be non-null. The logger can itself come from the RemoteAssistAnalyticsLogger
 * factory, which resolves an AnalyticsAdapter.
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
public final class DemoAppModule_ProvideRestartSoundProcessorsUseCaseFactory implements Factory<SoundProcessorRestarter> {
  private final DemoAppModule module;

  /**
   * Resolved lazily on each get(); holding the Provider keeps construction cheap and lets the
   * binding decide instance reuse.
   */
  private final Provider<SpapiConnectorHelper> connectorHelperProvider;

  /**
   * Also a Provider, so a new logger, and through its own factory a new adapter, may be built per
   * call if unscoped.
   */
  private final Provider<RemoteAssistAnalyticsLogger> remoteAssistAnalyticsLoggerProvider;

  public DemoAppModule_ProvideRestartSoundProcessorsUseCaseFactory(DemoAppModule module,
      Provider<SpapiConnectorHelper> connectorHelperProvider,
      Provider<RemoteAssistAnalyticsLogger> remoteAssistAnalyticsLoggerProvider) {
    this.module = module;
    this.connectorHelperProvider = connectorHelperProvider;
    this.remoteAssistAnalyticsLoggerProvider = remoteAssistAnalyticsLoggerProvider;
  }

  @Override
  public SoundProcessorRestarter get() {
    // Argument order must match the module method, connector helper then logger; the two providers
    // are called left to right before the module runs.
    return provideRestartSoundProcessorsUseCase(module, connectorHelperProvider.get(), remoteAssistAnalyticsLoggerProvider.get());
  }

  public static DemoAppModule_ProvideRestartSoundProcessorsUseCaseFactory create(
      DemoAppModule module, Provider<SpapiConnectorHelper> connectorHelperProvider,
      Provider<RemoteAssistAnalyticsLogger> remoteAssistAnalyticsLoggerProvider) {
    // Equivalent to the constructor, taking the same three arguments in the same order.
    return new DemoAppModule_ProvideRestartSoundProcessorsUseCaseFactory(module, connectorHelperProvider, remoteAssistAnalyticsLoggerProvider);
  }

  public static SoundProcessorRestarter provideRestartSoundProcessorsUseCase(DemoAppModule instance,
      SpapiConnectorHelper connectorHelper, RemoteAssistAnalyticsLogger remoteAssistAnalyticsLogger) {
    // Static form for callers that already hold both dependencies; a null restarter from the
    // module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRestartSoundProcessorsUseCase(connectorHelper, remoteAssistAnalyticsLogger));
  }
}
