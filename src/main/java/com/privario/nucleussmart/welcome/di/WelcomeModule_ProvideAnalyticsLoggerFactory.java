/*
 * Feeds the welcome module's analytics logger into the dependency graph: each get() reads an
 * adapter and a common logger from their providers and passes them to the module method, whose
 * result must not be null.
 */
package com.privario.nucleussmart.welcome.di;

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds AnalyticsLogger by delegating to WelcomeModule.provideAnalyticsLogger, drawing the
 * adapter and common logger from their providers.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WelcomeModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final WelcomeModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  private final Provider<CommonAnalyticsLogger> loggerProvider;

  public WelcomeModule_ProvideAnalyticsLoggerFactory(WelcomeModule module,
      Provider<AnalyticsAdapter> adapterProvider, Provider<CommonAnalyticsLogger> loggerProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Both dependencies are read from their providers on every call rather than at construction,
    // so this factory holds no logger of its own between calls.
    return provideAnalyticsLogger(module, adapterProvider.get(), loggerProvider.get());
  }

  public static WelcomeModule_ProvideAnalyticsLoggerFactory create(
      WelcomeModule module, Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> loggerProvider) {
    return new WelcomeModule_ProvideAnalyticsLoggerFactory(module, adapterProvider, loggerProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(WelcomeModule instance,
      AnalyticsAdapter adapter, CommonAnalyticsLogger logger) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null logger never reaches callers.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter, logger));
  }
}
