/*
 * Dagger factory that supplies an AidedThresholdTestStateDao by calling the module's
 * provideAidedThresholdTestStateDao. It needs no other dependencies. get and the static method
 * both reach the module through the same null-checked path, and nothing is cached between calls.
 */
package com.privario.remotecheck.aidedthresholdtest.di;

import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AidedThresholdTestModule_ProvideAidedThresholdTestStateDaoFactory implements Factory<AidedThresholdTestStateDao> {
  private final AidedThresholdTestModule module;

  public AidedThresholdTestModule_ProvideAidedThresholdTestStateDaoFactory(
      AidedThresholdTestModule module) {
    this.module = module;
  }

  @Override
  public AidedThresholdTestStateDao get() {
    return provideAidedThresholdTestStateDao(module);
  }

  public static AidedThresholdTestModule_ProvideAidedThresholdTestStateDaoFactory create(
      AidedThresholdTestModule module) {
    return new AidedThresholdTestModule_ProvideAidedThresholdTestStateDaoFactory(module);
  }

  public static AidedThresholdTestStateDao provideAidedThresholdTestStateDao(
      AidedThresholdTestModule instance) {
    // A null from the module raises NullPointerException here and is never returned to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideAidedThresholdTestStateDao());
  }
}
