/*
 * Builds FeatureAvailabilityStateDaoProxy objects for Dagger by pairing a
 * FeatureAvailabilityStateDao with an Android Context. get asks both providers for a value and
 * hands them to newInstance, which calls the proxy constructor directly. create only stores the
 * providers and resolves nothing until get is called.
 */
package com.privario.nucleussmart.core.data.disk;

import android.content.Context;

import com.privario.sabretooth.data.FeatureAvailabilityStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureAvailabilityStateDaoProxy_Factory implements Factory<FeatureAvailabilityStateDaoProxy> {
  private final Provider<FeatureAvailabilityStateDao> realDaoProvider;

  private final Provider<Context> contextProvider;

  public FeatureAvailabilityStateDaoProxy_Factory(
      Provider<FeatureAvailabilityStateDao> realDaoProvider, Provider<Context> contextProvider) {
    this.realDaoProvider = realDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureAvailabilityStateDaoProxy get() {
    // Keeps no instance, so every call to get constructs a new proxy from whatever the two
    // providers return at that moment.
    return newInstance(realDaoProvider.get(), contextProvider.get());
  }

  public static FeatureAvailabilityStateDaoProxy_Factory create(
      Provider<FeatureAvailabilityStateDao> realDaoProvider, Provider<Context> contextProvider) {
    return new FeatureAvailabilityStateDaoProxy_Factory(realDaoProvider, contextProvider);
  }

  /**
   * Lets callers build the proxy from values already in hand, without going through providers.
   */
  public static FeatureAvailabilityStateDaoProxy newInstance(FeatureAvailabilityStateDao realDao,
      Context context) {
    return new FeatureAvailabilityStateDaoProxy(realDao, context);
  }
}
