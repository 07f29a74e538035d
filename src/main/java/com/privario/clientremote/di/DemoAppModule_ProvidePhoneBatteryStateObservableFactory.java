/*
 * Supplies an RxJava Observable of PhoneBatteryState from DemoAppModule through a Dagger Factory.
 * The factory only forwards to the module and checks for null, so which source the stream reads
 * from is decided by the module method alone.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.PhoneBatteryState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

@DaggerGenerated
public final class DemoAppModule_ProvidePhoneBatteryStateObservableFactory implements Factory<Observable<PhoneBatteryState>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvidePhoneBatteryStateObservableFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Observable<PhoneBatteryState> get() {
    return providePhoneBatteryStateObservable(module);
  }

  public static DemoAppModule_ProvidePhoneBatteryStateObservableFactory create(
      DemoAppModule module) {
    return new DemoAppModule_ProvidePhoneBatteryStateObservableFactory(module);
  }

  public static Observable<PhoneBatteryState> providePhoneBatteryStateObservable(
      DemoAppModule instance) {
    // A null Observable from the module throws a NullPointerException here instead of failing
    // later at subscribe time.
    return Preconditions.checkNotNullFromProvides(instance.providePhoneBatteryStateObservable());
  }
}
