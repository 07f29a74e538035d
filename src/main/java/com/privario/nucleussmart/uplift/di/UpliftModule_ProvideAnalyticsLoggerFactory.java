/*
 * Supplies an AnalyticsLogger to Dagger by passing an AnalyticsAdapter from its provider to
 * UpliftModule.provideAnalyticsLogger. get and the static helper share that single path.
 */
package com.privario.nucleussmart.uplift.di;

import com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpliftModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  // The module instance whose method builds the logger; it is passed through unchanged.
  private final UpliftModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  public UpliftModule_ProvideAnalyticsLoggerFactory(UpliftModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Nothing is cached here: every get fetches an adapter and calls the module method again.
    return provideAnalyticsLogger(module, adapterProvider.get());
  }

  public static UpliftModule_ProvideAnalyticsLoggerFactory create(UpliftModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    return new UpliftModule_ProvideAnalyticsLoggerFactory(module, adapterProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(UpliftModule instance,
      AnalyticsAdapter adapter) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null logger.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter));
  }
}
