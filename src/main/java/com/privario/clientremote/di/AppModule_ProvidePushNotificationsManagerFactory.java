/*
 * Supplies the Atlas PushNotificationsManager through the module's no-argument provider method.
 * Every call to get() goes back to the module, so any caching is decided by the module or by
 * scoping.
 */
package com.privario.clientremote.di;

import com.privario.atlas.notifications.PushNotificationsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvidePushNotificationsManagerFactory implements Factory<PushNotificationsManager> {
  private final AppModule module;

  public AppModule_ProvidePushNotificationsManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PushNotificationsManager get() {
    return providePushNotificationsManager(module);
  }

  public static AppModule_ProvidePushNotificationsManagerFactory create(AppModule module) {
    return new AppModule_ProvidePushNotificationsManagerFactory(module);
  }

  public static PushNotificationsManager providePushNotificationsManager(AppModule instance) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePushNotificationsManager());
  }
}
