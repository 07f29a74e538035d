/*
 * Supplies an RxJava Subject of ErrorState from AppModule.provideErrorStateSubject, with no inputs
 * beyond the module. Each get() invokes the module through the static proxy, and a null return
 * becomes a NullPointerException.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.model.ErrorState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.Subject;

@DaggerGenerated
public final class AppModule_ProvideErrorStateSubjectFactory
    implements Factory<Subject<ErrorState>> {
  private final AppModule module;

  public AppModule_ProvideErrorStateSubjectFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Subject<ErrorState> get() {
    // No caching is done here; the module method runs on every call.
    return provideErrorStateSubject(module);
  }

  public static AppModule_ProvideErrorStateSubjectFactory create(AppModule module) {
    return new AppModule_ProvideErrorStateSubjectFactory(module);
  }

  /** Proxies {@link AppModule#provideErrorStateSubject()}. */
  public static Subject<ErrorState> provideErrorStateSubject(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideErrorStateSubject());
  }
}
