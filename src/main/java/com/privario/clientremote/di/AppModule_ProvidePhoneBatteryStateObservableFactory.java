/*
 * Exposes a stream of PhoneBatteryState values as an RxJava Observable by calling the module's
 * providePhoneBatteryStateObservable. Consumers get read access to the stream, not the ability to
 * emit into it.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.PhoneBatteryState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

@DaggerGenerated
public final class AppModule_ProvidePhoneBatteryStateObservableFactory implements Factory<Observable<PhoneBatteryState>> {
  private final AppModule module;

  public AppModule_ProvidePhoneBatteryStateObservableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Observable<PhoneBatteryState> get() {
    return providePhoneBatteryStateObservable(module);
  }

  public static AppModule_ProvidePhoneBatteryStateObservableFactory create(AppModule module) {
    return new AppModule_ProvidePhoneBatteryStateObservableFactory(module);
  }

  public static Observable<PhoneBatteryState> providePhoneBatteryStateObservable(AppModule instance) {
    // A null Observable from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePhoneBatteryStateObservable());
  }
}
