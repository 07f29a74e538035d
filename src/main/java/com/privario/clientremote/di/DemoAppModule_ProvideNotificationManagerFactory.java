/*
 * Supplies a NotificationsManager by calling DemoAppModule.provideNotificationManager with no
 * arguments and failing on null.
 */
package com.privario.clientremote.di;

import com.privario.clientremote.manager.NotificationsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoAppModule_ProvideNotificationManagerFactory implements Factory<NotificationsManager> {
    private final DemoAppModule module;

    public DemoAppModule_ProvideNotificationManagerFactory(DemoAppModule module) {
        this.module = module;
    }

    @Override
    public NotificationsManager get() {
        // The static helper can also be called without a factory instance, and both paths share
        // the same null check.
        return provideNotificationManager(module);
    }

    public static DemoAppModule_ProvideNotificationManagerFactory create(DemoAppModule module) {
        return new DemoAppModule_ProvideNotificationManagerFactory(module);
    }

    public static NotificationsManager provideNotificationManager(DemoAppModule instance) {
        // A null return raises a NullPointerException with this message rather than reaching the
        // injection site.
        return Preconditions.checkNotNull(instance.provideNotificationManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
