/*
 * Supplies an AnalyticsLogger by delegating to ControlsModule.provideAnalyticsLogger with an
 * AnalyticsAdapter and a CommonAnalyticsLogger drawn from their providers. get pulls both
 * dependencies on each call and passes them, with the module instance, to the static
 * provideAnalyticsLogger, which rejects a null result.
 */
package com.privario.nucleussmart.controls.di;

import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger;
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ControlsModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final ControlsModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  private final Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider;

  public ControlsModule_ProvideAnalyticsLoggerFactory(ControlsModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.commonAnalyticsLoggerProvider = commonAnalyticsLoggerProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Both providers are asked on every get call, so whether the adapter and common logger are
    // shared depends on how those providers are scoped.
    return provideAnalyticsLogger(module, adapterProvider.get(), commonAnalyticsLoggerProvider.get());
  }

  public static ControlsModule_ProvideAnalyticsLoggerFactory create(ControlsModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    return new ControlsModule_ProvideAnalyticsLoggerFactory(module, adapterProvider, commonAnalyticsLoggerProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(ControlsModule instance,
      AnalyticsAdapter adapter, CommonAnalyticsLogger commonAnalyticsLogger) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches code that asks for the logger.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter, commonAnalyticsLogger));
  }
}
