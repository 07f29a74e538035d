/*
 * Exposes the PushNotificationsManager from the atlas notifications package as a Dagger Factory.
 * Its name differs by one letter from the sabretooth PushNotificationManager factory, and the two
 * supply unrelated types.
 */
package com.privario.clientremote.di;

import com.privario.atlas.notifications.PushNotificationsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvidePushNotificationsManagerFactory implements Factory<PushNotificationsManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvidePushNotificationsManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public PushNotificationsManager get() {
    return providePushNotificationsManager(module);
  }

  public static DemoAppModule_ProvidePushNotificationsManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvidePushNotificationsManagerFactory(module);
  }

  public static PushNotificationsManager providePushNotificationsManager(DemoAppModule instance) {
    // Calls the module method on each invocation and throws a NullPointerException if it returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providePushNotificationsManager());
  }
}
