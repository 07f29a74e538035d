/*
 * Provides the charging state Observable from DemoAppModule, calling the module on each get.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ChargingState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

public final class DemoAppModule_ProvideChargingStateObservableFactory implements Factory<Observable<ChargingState>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideChargingStateObservableFactory(DemoAppModule module) {
    // Keeps only the module reference, and the module is not called here.
    this.module = module;
  }

  @Override
  public Observable<ChargingState> get() {
    return provideChargingStateObservable(module);
  }

  public static DemoAppModule_ProvideChargingStateObservableFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideChargingStateObservableFactory(module);
  }

  public static Observable<ChargingState> provideChargingStateObservable(DemoAppModule instance) {
    // If the module returns null, this throws NullPointerException with the given message, so
    // subscribers never see a null Observable.
    return Preconditions.checkNotNull(instance.provideChargingStateObservable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
