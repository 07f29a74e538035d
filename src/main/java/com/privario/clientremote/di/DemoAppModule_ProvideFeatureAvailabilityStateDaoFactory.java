/*
 * Supplies a FeatureAvailabilityStateDao to the Dagger graph by delegating to the DemoAppModule it
 * holds. get() and the static create and provide pair all route through
 * provideFeatureAvailabilityStateDao, which rejects a null result.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.FeatureAvailabilityStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideFeatureAvailabilityStateDaoFactory implements Factory<FeatureAvailabilityStateDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideFeatureAvailabilityStateDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public FeatureAvailabilityStateDao get() {
    return provideFeatureAvailabilityStateDao(module);
  }

  public static DemoAppModule_ProvideFeatureAvailabilityStateDaoFactory create(
      DemoAppModule module) {
    return new DemoAppModule_ProvideFeatureAvailabilityStateDaoFactory(module);
  }

  public static FeatureAvailabilityStateDao provideFeatureAvailabilityStateDao(
      DemoAppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // an injection site never receives null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureAvailabilityStateDao());
  }
}
