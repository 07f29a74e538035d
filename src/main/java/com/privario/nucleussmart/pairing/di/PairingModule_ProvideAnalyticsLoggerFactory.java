/*
 * Supplies the pairing feature's AnalyticsLogger to Dagger. On every call, get() pulls an
 * AnalyticsAdapter and a CommonAnalyticsLogger from their providers and hands both to the module's
 * provideAnalyticsLogger. A null result is rejected. The static provideAnalyticsLogger lets a
 * caller that already holds both dependencies skip the providers.
 */
package com.privario.nucleussmart.pairing.di;

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class PairingModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
  /**
   * The module whose provideAnalyticsLogger actually builds the logger; each get() calls that
   * method on this same module instance.
   */
  private final PairingModule module;

  private final Provider<AnalyticsAdapter> adapterProvider;

  private final Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider;

  public PairingModule_ProvideAnalyticsLoggerFactory(
      PairingModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.commonAnalyticsLoggerProvider = commonAnalyticsLoggerProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Both providers are asked again on each call, the adapter first and then the common logger,
    // because Java evaluates arguments left to right. Whether the same logger comes back depends
    // on the module and its binding, not on this factory.
    return provideAnalyticsLogger(
        module, adapterProvider.get(), commonAnalyticsLoggerProvider.get());
  }

  public static PairingModule_ProvideAnalyticsLoggerFactory create(
      PairingModule module,
      Provider<AnalyticsAdapter> adapterProvider,
      Provider<CommonAnalyticsLogger> commonAnalyticsLoggerProvider) {
    return new PairingModule_ProvideAnalyticsLoggerFactory(
        module, adapterProvider, commonAnalyticsLoggerProvider);
  }

  public static AnalyticsLogger provideAnalyticsLogger(
      PairingModule instance,
      AnalyticsAdapter adapter,
      CommonAnalyticsLogger commonAnalyticsLogger) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers never receive a null logger from this path.
    return Preconditions.checkNotNullFromProvides(
        instance.provideAnalyticsLogger(adapter, commonAnalyticsLogger));
  }
}
