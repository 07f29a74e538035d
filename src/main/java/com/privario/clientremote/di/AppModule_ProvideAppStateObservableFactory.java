/*
 * Provides the RxJava Observable of ApplicationState from AppModule. The stream object itself is
 * handed over without being subscribed to here. The Cds factory takes it as one of its four
 * inputs.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ApplicationState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

@DaggerGenerated
public final class AppModule_ProvideAppStateObservableFactory implements Factory<Observable<ApplicationState>> {
    private final AppModule module;

    public AppModule_ProvideAppStateObservableFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Observable<ApplicationState> get() {
        return provideAppStateObservable(module);
    }

    public static AppModule_ProvideAppStateObservableFactory create(AppModule module) {
        return new AppModule_ProvideAppStateObservableFactory(module);
    }

    /**
     * A null from the module throws a NullPointerException, while an empty Observable still passes
     * the check.
     */
    public static Observable<ApplicationState> provideAppStateObservable(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAppStateObservable());
    }
}
