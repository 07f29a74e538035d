/*
 * Provides the charging state as a read-only RxJava Observable, taken from AppModule on each get
 * call.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ChargingState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

public final class AppModule_ProvideChargingStateObservableFactory implements Factory<Observable<ChargingState>> {
  private final AppModule module;

  public AppModule_ProvideChargingStateObservableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Observable<ChargingState> get() {
    // Delegates to the static method, which can also be called directly with any AppModule
    // instance.
    return provideChargingStateObservable(module);
  }

  public static AppModule_ProvideChargingStateObservableFactory create(AppModule module) {
    return new AppModule_ProvideChargingStateObservableFactory(module);
  }

  public static Observable<ChargingState> provideChargingStateObservable(AppModule instance) {
    // A null Observable from the module fails here with NullPointerException instead of reaching
    // subscribers.
    return Preconditions.checkNotNull(instance.provideChargingStateObservable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
