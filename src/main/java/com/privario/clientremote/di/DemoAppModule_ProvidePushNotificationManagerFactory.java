/*
 * Exposes the PushNotificationManager from the sabretooth manager package as a Dagger Factory. It
 * is a different type from the PushNotificationsManager supplied by the sibling factory, which
 * comes from another package.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.notification.PushNotificationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvidePushNotificationManagerFactory implements Factory<PushNotificationManager> {
  private final DemoAppModule module;

  public DemoAppModule_ProvidePushNotificationManagerFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public PushNotificationManager get() {
    return providePushNotificationManager(module);
  }

  public static DemoAppModule_ProvidePushNotificationManagerFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvidePushNotificationManagerFactory(module);
  }

  public static PushNotificationManager providePushNotificationManager(DemoAppModule instance) {
    // Calls the module method on each invocation and throws a NullPointerException if it returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providePushNotificationManager());
  }
}
