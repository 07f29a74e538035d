/*
 * Dagger factory that builds an AnalyticsLogger by passing an AnalyticsAdapter to the module's
 * provideAnalyticsLogger method. get asks the stored provider for an adapter on each call and
 * delegates to the static provideAnalyticsLogger. That method wraps the module's result in
 * Preconditions.checkNotNullFromProvides, so a null from the module raises an exception instead of
 * being returned.
 */
package com.privario.nucleussmart.hearingtracker.di;

import com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger;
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
    "KotlinInternalInJava",
    "cast"
})
public final class HearingTrackerModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final HearingTrackerModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  public HearingTrackerModule_ProvideAnalyticsLoggerFactory(HearingTrackerModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Nothing is cached here: every get call runs the module method again.
    return provideAnalyticsLogger(module, adapterProvider.get());
  }

  public static HearingTrackerModule_ProvideAnalyticsLoggerFactory create(
      HearingTrackerModule module, Provider<AnalyticsAdapter> adapterProvider) {
    return new HearingTrackerModule_ProvideAnalyticsLoggerFactory(module, adapterProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(HearingTrackerModule instance,
      AnalyticsAdapter adapter) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter));
  }
}
