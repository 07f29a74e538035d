/*
 * Builds a LocalNotificationManager through AppModule, feeding it a Context from a separate
 * provider. get resolves the Context first and then asks the module, so the Context is requested
 * again on every call.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.clientremote.manager.LocalNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocalNotificationManagerFactory implements Factory<LocalNotificationManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideLocalNotificationManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    // The Context provider is kept unresolved, so no Context is needed until get runs.
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalNotificationManager get() {
    return provideLocalNotificationManager(module, contextProvider.get());
  }

  public static AppModule_ProvideLocalNotificationManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideLocalNotificationManagerFactory(module, contextProvider);
  }

  public static LocalNotificationManager provideLocalNotificationManager(AppModule instance,
      Context context) {
    // Throws NullPointerException with this message if the module returns null for the given
    // Context.
    return Preconditions.checkNotNull(instance.provideLocalNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
