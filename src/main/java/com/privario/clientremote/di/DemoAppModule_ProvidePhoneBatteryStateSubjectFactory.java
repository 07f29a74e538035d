/*
 * Supplies a BehaviorSubject of PhoneBatteryState from DemoAppModule through a Dagger Factory.
 * Unlike the read-only Observable type, a BehaviorSubject can be pushed to with onNext and hands
 * its latest value to new subscribers.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.PhoneBatteryState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

@DaggerGenerated
public final class DemoAppModule_ProvidePhoneBatteryStateSubjectFactory implements Factory<BehaviorSubject<PhoneBatteryState>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvidePhoneBatteryStateSubjectFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public BehaviorSubject<PhoneBatteryState> get() {
    return providePhoneBatteryStateSubject(module);
  }

  public static DemoAppModule_ProvidePhoneBatteryStateSubjectFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvidePhoneBatteryStateSubjectFactory(module);
  }

  public static BehaviorSubject<PhoneBatteryState> providePhoneBatteryStateSubject(
      DemoAppModule instance) {
    // A null subject throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePhoneBatteryStateSubject());
  }
}
