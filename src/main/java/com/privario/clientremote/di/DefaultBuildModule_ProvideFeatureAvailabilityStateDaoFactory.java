/*
 * Exposes a CdsFeatureAvailabilityStateDao as the FeatureAvailabilityStateDao type through
 * DefaultBuildModule. Each get() resolves the CDS-backed DAO from its provider, hands it to the
 * module, and returns the module's result only if it is not null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.disk.CdsFeatureAvailabilityStateDao;
import com.privario.sabretooth.data.FeatureAvailabilityStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DefaultBuildModule_ProvideFeatureAvailabilityStateDaoFactory implements Factory<FeatureAvailabilityStateDao> {
  private final DefaultBuildModule module;

  /**
   * This provider is called on each get(), so instance sharing for the underlying DAO is decided
   * by that provider rather than here.
   */
  private final Provider<CdsFeatureAvailabilityStateDao> cdsFeatureAvailabilityStateDaoProvider;

  public DefaultBuildModule_ProvideFeatureAvailabilityStateDaoFactory(DefaultBuildModule module,
      Provider<CdsFeatureAvailabilityStateDao> cdsFeatureAvailabilityStateDaoProvider) {
    this.module = module;
    this.cdsFeatureAvailabilityStateDaoProvider = cdsFeatureAvailabilityStateDaoProvider;
  }

  @Override
  public FeatureAvailabilityStateDao get() {
    // The dependency is resolved before the module method runs, so a failure inside the provider
    // surfaces before the module is consulted.
    return provideFeatureAvailabilityStateDao(module, cdsFeatureAvailabilityStateDaoProvider.get());
  }

  public static DefaultBuildModule_ProvideFeatureAvailabilityStateDaoFactory create(
      DefaultBuildModule module,
      Provider<CdsFeatureAvailabilityStateDao> cdsFeatureAvailabilityStateDaoProvider) {
    return new DefaultBuildModule_ProvideFeatureAvailabilityStateDaoFactory(module, cdsFeatureAvailabilityStateDaoProvider);
  }

  public static FeatureAvailabilityStateDao provideFeatureAvailabilityStateDao(
      DefaultBuildModule instance, CdsFeatureAvailabilityStateDao cdsFeatureAvailabilityStateDao) {
    // A null result from the module throws a NullPointerException, which keeps the
    // FeatureAvailabilityStateDao binding non-null for every consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureAvailabilityStateDao(cdsFeatureAvailabilityStateDao));
  }
}
