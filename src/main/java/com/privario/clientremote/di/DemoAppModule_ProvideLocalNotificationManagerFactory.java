/*
 * Builds a LocalNotificationManager for Dagger by resolving a Context from its provider and
 * passing it to DemoAppModule.provideLocalNotificationManager, with null results rejected.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.clientremote.manager.LocalNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DemoAppModule_ProvideLocalNotificationManagerFactory implements Factory<LocalNotificationManager> {
    private final DemoAppModule module;

    /**
     * Resolved lazily: the Context is fetched only when get() runs, not at construction.
     */
    private final Provider<Context> contextProvider;

    public DemoAppModule_ProvideLocalNotificationManagerFactory(DemoAppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LocalNotificationManager get() {
        // The Context is obtained on each call, so each get() sees whatever the context provider
        // yields at that moment.
        return provideLocalNotificationManager(module, contextProvider.get());
    }

    public static DemoAppModule_ProvideLocalNotificationManagerFactory create(DemoAppModule module, Provider<Context> contextProvider) {
        return new DemoAppModule_ProvideLocalNotificationManagerFactory(module, contextProvider);
    }

    public static LocalNotificationManager provideLocalNotificationManager(DemoAppModule instance, Context context) {
        // checkNotNull turns a null manager into a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideLocalNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
