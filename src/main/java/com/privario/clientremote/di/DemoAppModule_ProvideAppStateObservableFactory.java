/*
 * Supplies the Observable stream of ApplicationState from a DemoAppModule. Each get() calls the
 * module again, because this class keeps no copy of the stream.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ApplicationState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

@DaggerGenerated
public final class DemoAppModule_ProvideAppStateObservableFactory implements Factory<Observable<ApplicationState>> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideAppStateObservableFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public Observable<ApplicationState> get() {
    return provideAppStateObservable(module);
  }

  public static DemoAppModule_ProvideAppStateObservableFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideAppStateObservableFactory(module);
  }

  public static Observable<ApplicationState> provideAppStateObservable(DemoAppModule instance) {
    // Whether repeated calls share one Observable depends on the module's
    // provideAppStateObservable; a null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAppStateObservable());
  }
}
