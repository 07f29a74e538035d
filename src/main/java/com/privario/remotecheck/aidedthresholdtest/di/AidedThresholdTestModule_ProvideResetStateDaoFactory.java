/*
 * Dagger factory that supplies a ResetStateDao by passing an AidedThresholdTestStateDao to the
 * module's provideResetStateDao. The DAO provider is stored at construction and queried only when
 * get runs, so the ResetStateDao is built from whatever that provider yields at that moment. The
 * static method does the module call and the null check, and can be used directly with a DAO
 * already in hand.
 */
package com.privario.remotecheck.aidedthresholdtest.di;

import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao;
import com.privario.remotecheck.core.data.ResetStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AidedThresholdTestModule_ProvideResetStateDaoFactory implements Factory<ResetStateDao> {
  private final AidedThresholdTestModule module;

  private final Provider<AidedThresholdTestStateDao> daoProvider;

  public AidedThresholdTestModule_ProvideResetStateDaoFactory(AidedThresholdTestModule module,
      Provider<AidedThresholdTestStateDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public ResetStateDao get() {
    // The DAO is fetched anew on each call; whether it is the same instance each time depends on
    // daoProvider, not on this factory.
    return provideResetStateDao(module, daoProvider.get());
  }

  public static AidedThresholdTestModule_ProvideResetStateDaoFactory create(
      AidedThresholdTestModule module, Provider<AidedThresholdTestStateDao> daoProvider) {
    return new AidedThresholdTestModule_ProvideResetStateDaoFactory(module, daoProvider);
  }

  public static ResetStateDao provideResetStateDao(AidedThresholdTestModule instance,
      AidedThresholdTestStateDao dao) {
    // A null ResetStateDao from the module throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideResetStateDao(dao));
  }
}
