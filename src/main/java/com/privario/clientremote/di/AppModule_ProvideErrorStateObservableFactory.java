/*
 * Supplies an RxJava Observable of ErrorState from AppModule.provideErrorStateObservable, which
 * takes no inputs. get() calls the static proxy each time, and the proxy throws
 * NullPointerException if the module returns null.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.model.ErrorState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

@DaggerGenerated
public final class AppModule_ProvideErrorStateObservableFactory
    implements Factory<Observable<ErrorState>> {
  private final AppModule module;

  public AppModule_ProvideErrorStateObservableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Observable<ErrorState> get() {
    // The factory holds only the module, so each call yields whatever the module method returns at
    // that moment.
    return provideErrorStateObservable(module);
  }

  public static AppModule_ProvideErrorStateObservableFactory create(AppModule module) {
    return new AppModule_ProvideErrorStateObservableFactory(module);
  }

  /** Proxies {@link AppModule#provideErrorStateObservable()}. */
  public static Observable<ErrorState> provideErrorStateObservable(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideErrorStateObservable());
  }
}
