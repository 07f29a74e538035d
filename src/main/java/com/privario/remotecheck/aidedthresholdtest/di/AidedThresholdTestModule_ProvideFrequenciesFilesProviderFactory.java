/*
 * Dagger factory that supplies an AttFilesProvider from the module's
 * provideFrequenciesFilesProvider, with no further inputs. Each get delegates to the static
 * method, which makes the module call and null-checks the result; no instance is kept between
 * calls.
 */
package com.privario.remotecheck.aidedthresholdtest.di;

import com.privario.remotecheck.aidedthresholdtest.util.AttFilesProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AidedThresholdTestModule_ProvideFrequenciesFilesProviderFactory implements Factory<AttFilesProvider> {
  private final AidedThresholdTestModule module;

  public AidedThresholdTestModule_ProvideFrequenciesFilesProviderFactory(
      AidedThresholdTestModule module) {
    this.module = module;
  }

  @Override
  public AttFilesProvider get() {
    return provideFrequenciesFilesProvider(module);
  }

  public static AidedThresholdTestModule_ProvideFrequenciesFilesProviderFactory create(
      AidedThresholdTestModule module) {
    return new AidedThresholdTestModule_ProvideFrequenciesFilesProviderFactory(module);
  }

  public static AttFilesProvider provideFrequenciesFilesProvider(AidedThresholdTestModule instance) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so the
    // result is always non-null.
    return Preconditions.checkNotNullFromProvides(instance.provideFrequenciesFilesProvider());
  }
}
