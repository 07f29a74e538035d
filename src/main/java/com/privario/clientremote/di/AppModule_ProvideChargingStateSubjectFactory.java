/*
 * Provides the charging state as a BehaviorSubject from AppModule, a type that accepts new states
 * and replays the latest one to each new subscriber.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ChargingState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

public final class AppModule_ProvideChargingStateSubjectFactory implements Factory<BehaviorSubject<ChargingState>> {
  private final AppModule module;

  public AppModule_ProvideChargingStateSubjectFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BehaviorSubject<ChargingState> get() {
    // Nothing is cached here, so each call asks the module again.
    return provideChargingStateSubject(module);
  }

  public static AppModule_ProvideChargingStateSubjectFactory create(AppModule module) {
    return new AppModule_ProvideChargingStateSubjectFactory(module);
  }

  public static BehaviorSubject<ChargingState> provideChargingStateSubject(AppModule instance) {
    // Throws NullPointerException with the given message if the module yields null.
    return Preconditions.checkNotNull(instance.provideChargingStateSubject(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
