/*
 * Makes the Android Context held by AppModule available to the graph as a Factory<Context>.
 */
package com.privario.clientremote.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideAppContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_ProvideAppContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // Delegates to the static method, so instance and static lookups share one null check.
        return provideAppContext(module);
    }

    public static AppModule_ProvideAppContextFactory create(AppModule module) {
        return new AppModule_ProvideAppContextFactory(module);
    }

    /**
     * Throws a NullPointerException if provideAppContext returns null, so the failure happens at
     * injection instead of at first use.
     */
    public static Context provideAppContext(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAppContext());
    }
}
