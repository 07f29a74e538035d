/*
 * Dagger factory that obtains an AnalyticsLogger from FmpModule.provideAnalyticsLogger. It passes
 * in whatever the AnalyticsAdapter and CommonAnalyticsLogger providers return when get is called.
 * create and the constructor only store the module and the providers, so nothing is resolved
 * before get. The static provideAnalyticsLogger lets the module method be invoked without a
 * factory instance.
 */
package com.privario.nucleussmart.fmp.di;

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FmpModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final FmpModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  private final Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider;

  public FmpModule_ProvideAnalyticsLoggerFactory(FmpModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.commonAnalyticsLoggerProvider = commonAnalyticsLoggerProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Both providers are queried on every call, the adapter first. Nothing is cached here, so any
    // reuse of instances depends on the providers themselves.
    return provideAnalyticsLogger(module, adapterProvider.get(), commonAnalyticsLoggerProvider.get());
  }

  public static FmpModule_ProvideAnalyticsLoggerFactory create(FmpModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    return new FmpModule_ProvideAnalyticsLoggerFactory(module, adapterProvider, commonAnalyticsLoggerProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(FmpModule instance,
      AnalyticsAdapter adapter, CommonAnalyticsLogger commonAnalyticsLogger) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
    // because a non-nullable provides method must always yield a value.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter, commonAnalyticsLogger));
  }
}
