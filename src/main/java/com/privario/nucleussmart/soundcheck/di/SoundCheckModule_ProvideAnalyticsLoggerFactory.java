/*
 * Dagger factory that builds the sound check AnalyticsLogger by passing an analytics adapter and
 * the common analytics logger, each taken from its provider, to
 * SoundCheckModule.provideAnalyticsLogger. The instance get supplies the dependencies, and the
 * static method does the module call and the null check.
 */
package com.privario.nucleussmart.soundcheck.di;

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SoundCheckModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final SoundCheckModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  private final Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider;

  public SoundCheckModule_ProvideAnalyticsLoggerFactory(SoundCheckModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.commonAnalyticsLoggerProvider = commonAnalyticsLoggerProvider;
  }

  /**
   * Pulls both dependencies from their providers on every call and keeps no result itself. Any
   * reuse of a logger depends on scoping elsewhere in the graph.
   */
  @Override
  public AnalyticsLogger get() {
    return provideAnalyticsLogger(module, adapterProvider.get(), commonAnalyticsLoggerProvider.get());
  }

  public static SoundCheckModule_ProvideAnalyticsLoggerFactory create(SoundCheckModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    return new SoundCheckModule_ProvideAnalyticsLoggerFactory(module, adapterProvider, commonAnalyticsLoggerProvider);
  }

  /**
   * Static so the generated component can call the module directly without a factory instance.
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null.
   */
  public static AnalyticsLogger provideAnalyticsLogger(SoundCheckModule instance,
      AnalyticsAdapter adapter, CommonAnalyticsLogger commonAnalyticsLogger) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter, commonAnalyticsLogger));
  }
}
