/*
 * Supplies the RxJava BehaviorSubject that carries PhoneBatteryState values. A BehaviorSubject
 * replays its latest value to each new subscriber and also accepts new values through onNext.
 * Whether repeated get() calls return the same subject is decided by the module or by scoping, not
 * by this factory.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.PhoneBatteryState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

@DaggerGenerated
public final class AppModule_ProvidePhoneBatteryStateSubjectFactory implements Factory<BehaviorSubject<PhoneBatteryState>> {
  private final AppModule module;

  public AppModule_ProvidePhoneBatteryStateSubjectFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BehaviorSubject<PhoneBatteryState> get() {
    return providePhoneBatteryStateSubject(module);
  }

  public static AppModule_ProvidePhoneBatteryStateSubjectFactory create(AppModule module) {
    return new AppModule_ProvidePhoneBatteryStateSubjectFactory(module);
  }

  public static BehaviorSubject<PhoneBatteryState> providePhoneBatteryStateSubject(
      AppModule instance) {
    // Throws NullPointerException if the module returns no subject.
    return Preconditions.checkNotNullFromProvides(instance.providePhoneBatteryStateSubject());
  }
}
