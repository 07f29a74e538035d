/*
 * Supplies a ResetStateDao by passing the current DigitTripletTestStateDao from daoProvider to
 * DigitTripletTestModule.provideResetStateDao, so the reset binding is built on top of the state
 * DAO binding. The DAO is fetched from its provider on every get call, and a null result from the
 * module raises a NullPointerException.
 */
package com.privario.remotecheck.digittriplettest.di;

import com.privario.remotecheck.core.data.ResetStateDao;
import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitTripletTestModule_ProvideResetStateDaoFactory implements Factory<ResetStateDao> {
  private final DigitTripletTestModule module;

  private final Provider<DigitTripletTestStateDao> daoProvider;

  public DigitTripletTestModule_ProvideResetStateDaoFactory(DigitTripletTestModule module,
      Provider<DigitTripletTestStateDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public ResetStateDao get() {
    // daoProvider is resolved before the module method runs, so a failure while building the state
    // DAO surfaces here rather than inside provideResetStateDao.
    return provideResetStateDao(module, daoProvider.get());
  }

  public static DigitTripletTestModule_ProvideResetStateDaoFactory create(
      DigitTripletTestModule module, Provider<DigitTripletTestStateDao> daoProvider) {
    return new DigitTripletTestModule_ProvideResetStateDaoFactory(module, daoProvider);
  }

  public static ResetStateDao provideResetStateDao(DigitTripletTestModule instance,
      DigitTripletTestStateDao dao) {
    return Preconditions.checkNotNullFromProvides(instance.provideResetStateDao(dao));
  }
}
