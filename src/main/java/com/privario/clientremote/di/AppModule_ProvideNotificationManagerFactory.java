/*
 * Produces a NotificationsManager from AppModule's provideNotificationManager, passing in a
 * Context resolved from its provider at the moment get is called.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.clientremote.manager.NotificationsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationsManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideNotificationManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationsManager get() {
    // The Context is fetched first, so if that provider throws, the module method is never
    // reached.
    return provideNotificationManager(module, contextProvider.get());
  }

  public static AppModule_ProvideNotificationManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideNotificationManagerFactory(module, contextProvider);
  }

  public static NotificationsManager provideNotificationManager(AppModule instance,
      Context context) {
    // A null manager from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
