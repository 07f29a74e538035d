/*
 * Supplies the DigitTripletTestStateDao binding by delegating to
 * DigitTripletTestModule.provideDigitTripletTestStateDao, which takes no other dependencies. Each
 * get calls the module again and fails with a NullPointerException if the module returns null.
 */
package com.privario.remotecheck.digittriplettest.di;

import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitTripletTestModule_ProvideDigitTripletTestStateDaoFactory implements Factory<DigitTripletTestStateDao> {
  private final DigitTripletTestModule module;

  public DigitTripletTestModule_ProvideDigitTripletTestStateDaoFactory(
      DigitTripletTestModule module) {
    this.module = module;
  }

  @Override
  public DigitTripletTestStateDao get() {
    return provideDigitTripletTestStateDao(module);
  }

  public static DigitTripletTestModule_ProvideDigitTripletTestStateDaoFactory create(
      DigitTripletTestModule module) {
    return new DigitTripletTestModule_ProvideDigitTripletTestStateDaoFactory(module);
  }

  // The static form for callers that hold the module directly; it applies the same null check as
  // get.
  public static DigitTripletTestStateDao provideDigitTripletTestStateDao(
      DigitTripletTestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDigitTripletTestStateDao());
  }
}
