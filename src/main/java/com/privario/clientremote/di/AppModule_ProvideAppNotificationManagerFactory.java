/*
 * Returns the AppNotificationManager from AppModule to whoever asks the graph for one. The factory
 * stores only the module and holds no state of its own.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.AppNotificationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideAppNotificationManagerFactory implements Factory<AppNotificationManager> {
    private final AppModule module;

    public AppModule_ProvideAppNotificationManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AppNotificationManager get() {
        return provideAppNotificationManager(module);
    }

    public static AppModule_ProvideAppNotificationManagerFactory create(AppModule module) {
        return new AppModule_ProvideAppNotificationManagerFactory(module);
    }

    /**
     * Each call reaches the module afresh, so whether the same manager comes back depends on the
     * module and not on this class. A null result throws a NullPointerException.
     */
    public static AppNotificationManager provideAppNotificationManager(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAppNotificationManager());
    }
}
