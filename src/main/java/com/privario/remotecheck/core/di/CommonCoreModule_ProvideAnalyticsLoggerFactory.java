/*
 * Supplies the AnalyticsLogger binding by passing an AnalyticsAdapter from its provider into
 * CommonCoreModule.provideAnalyticsLogger. Each get() resolves the adapter and delegates to the
 * static provideAnalyticsLogger, which rejects a null result.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CommonCoreModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  private final CommonCoreModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  public CommonCoreModule_ProvideAnalyticsLoggerFactory(CommonCoreModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // The adapter is fetched on every call and nothing is cached here, so repeated calls invoke
    // the module method again.
    return provideAnalyticsLogger(module, adapterProvider.get());
  }

  public static CommonCoreModule_ProvideAnalyticsLoggerFactory create(CommonCoreModule module,
      Provider<AnalyticsAdapter> adapterProvider) {
    return new CommonCoreModule_ProvideAnalyticsLoggerFactory(module, adapterProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(CommonCoreModule instance,
      AnalyticsAdapter adapter) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null logger never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger(adapter));
  }
}
