/*
 * Supplies an RxJava Subject of ErrorState, which can both emit and observe values, by calling the
 * module's provideErrorStateSubject on every get(). No instance is kept here.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.model.ErrorState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.Subject;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideErrorStateSubjectFactory implements Factory<Subject<ErrorState>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideErrorStateSubjectFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Subject<ErrorState> get() {
    return provideErrorStateSubject(module);
  }

  public static DemoAppModule_ProvideErrorStateSubjectFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideErrorStateSubjectFactory(module);
  }

  public static Subject<ErrorState> provideErrorStateSubject(DemoAppModule module) {
    // A null Subject from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideErrorStateSubject());
  }
}
