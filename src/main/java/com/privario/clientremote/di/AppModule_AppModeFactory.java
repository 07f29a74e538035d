/*
 * Exposes AppModule.appMode() as a Factory<AppMode>, keeping a reference to the module and calling
 * it on every get().
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.util.AppMode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_AppModeFactory implements Factory<AppMode> {
    private final AppModule module;

    public AppModule_AppModeFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AppMode get() {
        return appMode(module);
    }

    public static AppModule_AppModeFactory create(AppModule module) {
        return new AppModule_AppModeFactory(module);
    }

    /**
     * Being static, this lets callers obtain the mode straight from a module instance. A null
     * AppMode is rejected with a NullPointerException.
     */
    public static AppMode appMode(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.appMode());
    }
}
