/*
 * Supplies an RxJava Observable of ErrorState by calling the module's provideErrorStateObservable
 * on every get(). The factory holds only the module and caches nothing.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.model.ErrorState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideErrorStateObservableFactory implements Factory<Observable<ErrorState>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideErrorStateObservableFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Observable<ErrorState> get() {
    return provideErrorStateObservable(module);
  }

  public static DemoAppModule_ProvideErrorStateObservableFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideErrorStateObservableFactory(module);
  }

  public static Observable<ErrorState> provideErrorStateObservable(DemoAppModule module) {
    // A null Observable from the module becomes a NullPointerException, so subscribers always
    // receive a real Observable.
    return Preconditions.checkNotNullFromProvides(module.provideErrorStateObservable());
  }
}
