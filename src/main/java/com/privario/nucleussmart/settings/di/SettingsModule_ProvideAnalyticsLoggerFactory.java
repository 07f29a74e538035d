/*
 * Supplies an AnalyticsLogger on demand by resolving an AnalyticsAdapter and a
 * CommonAnalyticsLogger from their providers and handing both to
 * SettingsModule.provideAnalyticsLogger. get() is the lazy path used through the Factory
 * interface. The static provideAnalyticsLogger lets a caller pass ready instances and still
 * applies the same null check.
 */
package com.privario.nucleussmart.settings.di;

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.nucleussmart.settings.util.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final SettingsModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  private final Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider;

  public SettingsModule_ProvideAnalyticsLoggerFactory(
      SettingsModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.commonAnalyticsLoggerProvider = commonAnalyticsLoggerProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Nothing is cached here: every call resolves both providers again, adapter first and then the
    // common logger, and asks the module method for a result anew.
    return provideAnalyticsLogger(module, adapterProvider.get(), commonAnalyticsLoggerProvider.get());
  }

  public static SettingsModule_ProvideAnalyticsLoggerFactory create(
      SettingsModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    return new SettingsModule_ProvideAnalyticsLoggerFactory(module, adapterProvider, commonAnalyticsLoggerProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(
      SettingsModule instance,
      AnalyticsAdapter adapter,
      CommonAnalyticsLogger commonAnalyticsLogger) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException, so
    // callers never receive null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter, commonAnalyticsLogger));
  }
}
