/*
 * Builds NotificationService from a RemoteCheckDemoModeHomeModule by calling its
 * provideNotificationService method. The demo component caches the result through DoubleCheck and
 * hands it out from provideNotificationService.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.home.notification.NotificationService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckDemoModeHomeModule_ProvideNotificationServiceFactory implements Factory<NotificationService> {
  private final RemoteCheckDemoModeHomeModule module;

  public RemoteCheckDemoModeHomeModule_ProvideNotificationServiceFactory(
      RemoteCheckDemoModeHomeModule module) {
    this.module = module;
  }

  @Override
  public NotificationService get() {
    // Delegates to the static helper, so each uncached get asks the module again.
    return provideNotificationService(module);
  }

  public static RemoteCheckDemoModeHomeModule_ProvideNotificationServiceFactory create(
      RemoteCheckDemoModeHomeModule module) {
    return new RemoteCheckDemoModeHomeModule_ProvideNotificationServiceFactory(module);
  }

  // Static form that takes the module directly; a null from the module throws NullPointerException
  // through checkNotNullFromProvides.
  public static NotificationService provideNotificationService(
      RemoteCheckDemoModeHomeModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationService());
  }
}
